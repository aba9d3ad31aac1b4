/*
 * Adapts the anchor generation option type to the typed detector base. It reports a fixed type
 * number and log tag, supplies two model files, and creates, resets, updates and applies
 * MTAnchorGenerationOption objects whose Long field holds the enabled flags. Updating writes the
 * new flags into the existing option object instead of replacing it. Applying either installs the
 * given option on the engine enable option or clears that option's flags to zero.
 */
package com.renvozo.library.media.camera.detector.anchorgeneration

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTAnchorGenerationModule.MTAnchorGenerationOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 * Hub 内锚点生成
 */
class AnchorGenerationDetector : TypedAiEngineDetector<MTAnchorGenerationOption>() {
    override fun getDetectorType(): Int = 19

    override fun getDetectorTag(): String = "[MTHubAi]anchorGenerationDetector"

    override fun getModelFiles(): Map<String, String> = ANCHOR_GENERATION_MODEL_FILES

    /**
     * The cast throws ClassCastException if any other option type is passed in. Setting 0 clears
     * every flag bit.
     */
    override fun resetOption(option: MTAiEngineOption) {
        val anchorGenerationOption: MTAnchorGenerationOption = option as MTAnchorGenerationOption
        anchorGenerationOption.option = 0
    }

    /**
     * oldOption is changed in place, so anything holding that object sees the new flags. The debug
     * line prints them in binary; for example, flags 5 log as "101".
     */
    override fun updateOption(oldOption: MTAnchorGenerationOption, newOption: MTAnchorGenerationOption) {
        val option = newOption.option
        oldOption.option = option
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString(option))
        }
    }

    override fun createOption(option: Long): MTAnchorGenerationOption {
        val anchorGenerationOption = MTAnchorGenerationOption()
        anchorGenerationOption.option = option
        return anchorGenerationOption
    }

    /**
     * The option parameter is used only in the null check. When either argument is null, the else
     * branch zeroes the flags on the object detectOption already holds, so that object must
     * already exist.
     */
    override fun applyOption(detectOption: MTAiEngineEnableOption, option: MTAnchorGenerationOption?, anchorGenerationOption: MTAnchorGenerationOption?) {
        if (null != option && null != anchorGenerationOption) {
            detectOption.anchorGenerationOption = anchorGenerationOption
        } else {
            //为null说明要关闭了,必须要要清除已经设置的option
            detectOption.anchorGenerationOption.option = 0
        }
    }

    companion object {
        /**
         * Maps each model key to its file name, with one entry for the A model and one for the B
         * model.
         */
        private val ANCHOR_GENERATION_MODEL_FILES: HashMap<String, String> = HashMap<String, String>().apply {
            put("MTAIENGINE_MODEL_ANCHOR_GENERATION_A", "AnchorGeneration_A.manis")
            put("MTAIENGINE_MODEL_ANCHOR_GENERATION_B", "AnchorGeneration_B.manis")
        }
    }

}
