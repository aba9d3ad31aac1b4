/*
 * Configures the skin BCC module of the AI engine: it lists the model file to load, builds and
 * updates MTSkinBCCOption flag words, and copies the active option into the engine's enable option
 * before a run. resetOption and the fallback in applyOption both clear the flag word to 0.
 */
package com.renvozo.library.media.camera.detector.skinbcc

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTSkinBCCModule.MTSkinBCCOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 * 肤质BCC检测
 */
class SkinBccDetector : TypedAiEngineDetector<MTSkinBCCOption>() {

    override fun getDetectorTag(): String {
        return "[MTHubAi]skinBccDetector"
    }

    override fun getModelFiles(): Map<String, String> {
        return models
    }

    override fun resetOption(option: MTAiEngineOption) {
        (option as MTSkinBCCOption).option = 0
    }

    /**
     * Overwrites the flag word in place, so the held option object stays the same; the log shows
     * the value in binary, so 5 appears as 101.
     */
    override fun updateOption(oldOption: MTSkinBCCOption, newOption: MTSkinBCCOption) {
        oldOption.option = newOption.option
        if (CameraLog.isLoggable()) {
            CameraLog.log(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString(newOption.option))
        }
    }

    override fun createOption(option: Long): MTSkinBCCOption {
        val ret = MTSkinBCCOption()
        ret.option = option
        return ret
    }

    /**
     * Installs the given instance only when both options are non-null; otherwise it keeps the
     * existing skinBccOption and zeroes its flags.
     */
    override fun applyOption(detectOption: MTAiEngineEnableOption, option: MTSkinBCCOption?, skinBccOption: MTSkinBCCOption?) {
        if (null != option && skinBccOption != null) {
            detectOption.skinBccOption = skinBccOption
        } else {
            detectOption.skinBccOption.option = 0
        }
    }

    override fun getDetectorType(): Int {
        return 27
    }

    companion object {
        private val models = mapOf(
            "MTAIENGINE_MODEL_SKINBCC" to "bcc.manis"
        )
    }
}
