/*
 * Configures the skin micro module of the AI engine: it supplies the module's model map, creates
 * and updates MTSkinMicroOption flag words, and places the active option into the engine's enable
 * option. resetOption and the fallback branch of applyOption clear the flag word to 0.
 */
package com.renvozo.library.media.camera.detector.skinmicro

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTSkinMicroModule.MTSkinMicroOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 * 脸部皮肤检测
 */
class SkinMicroDetector : TypedAiEngineDetector<MTSkinMicroOption>() {

    override fun getDetectorTag(): String {
        return "[MTHubAi]skinMicroDetector"
    }

    override fun getModelFiles(): Map<String, String> {
        return models
    }

    override fun resetOption(option: MTAiEngineOption) {
        (option as MTSkinMicroOption).option = 0
    }

    /**
     * Copies only the flag word into the existing option, keeping the same object; with logging
     * on, a value such as 6 is logged as 110.
     */
    override fun updateOption(oldOption: MTSkinMicroOption, newOption: MTSkinMicroOption) {
        oldOption.option = newOption.option
        if (CameraLog.isLoggable()) {
            CameraLog.log(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString(newOption.option))
        }
    }

    override fun createOption(option: Long): MTSkinMicroOption {
        val ret = MTSkinMicroOption()
        ret.option = option
        return ret
    }

    /**
     * When either option is null, the engine's own skinMicroOption is kept with its flags set to
     * 0.
     */
    override fun applyOption(detectOption: MTAiEngineEnableOption, option: MTSkinMicroOption?, skinMicroOption: MTSkinMicroOption?) {
        if (null != option && skinMicroOption != null) {
            detectOption.skinMicroOption = skinMicroOption
        } else {
            detectOption.skinMicroOption.option = 0
        }
    }

    override fun getDetectorType(): Int {
        return 20
    }

    companion object {
        private val models = mapOf<String, String>(
        )
    }
}
