/*
 * Wires the engine's hand module into the generic typed detector by supplying a fixed type id, a
 * log tag, the model files to load and the handling of MTHandOption. An MTHandOption carries one
 * long bit mask of requested hand features. createOption wraps a mask in a new option, and
 * updateOption copies a newer mask into a held option. resetOption clears the mask to zero, and
 * applyOption puts the outcome into the shared MTAiEngineEnableOption used for a detection run.
 */
package com.renvozo.library.media.camera.detector.hand

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTHandModule.MTHandOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class HandDetector : TypedAiEngineDetector<MTHandOption>() {
    companion object {
        /**
         * Keys are engine model names and values are the .manis file names; one map is shared by
         * every instance and is returned as is by getModelFiles.
         */
        private val modelFiles = mapOf(
            "MTAIENGINE_MODEL_HAND_GESTURE" to "hg_gesture.manis",
            "MTAIENGINE_MODEL_HAND_GESTURE_A" to "hg_detectionA.manis",
            "MTAIENGINE_MODEL_HAND_GESTURE_B" to "hg_detectionB.manis",
            "MTAIENGINE_MODEL_HAND_POSE" to "hg_kpt.manis",
            "MTAIENGINE_MODEL_HAND_NAIL" to "nail_big.manis",
            "MTAIENGINE_MODEL_HAND_NAIL_HANDJOINTS" to "handjoints.manis",
            "MTAIENGINE_MODEL_HAND_NAIL_YOLOX" to "hand_detect.manis",
            "MTAIENGINE_MODEL_HAND_NAIL_DETECT" to "nail_detect.manis"
        )
    }


    override fun getDetectorType(): Int {
        return 1
    }

    override fun getDetectorTag(): String {
        return "[MTHubAi]handDetector"
    }

    override fun getModelFiles(): Map<String, String> {
        return modelFiles
    }

    /**
     * Zeroing the mask switches off every hand feature while keeping the same option object.
     */
    override fun resetOption(option: MTAiEngineOption) {
        (option as MTHandOption).option = 0
    }

    /**
     * Copies the mask into oldOption in place, so anything holding oldOption sees the change; the
     * log shows the mask in binary, so a mask of 5 prints as 101.
     */
    override fun updateOption(oldOption: MTHandOption, newOption: MTHandOption) {
        oldOption.option = newOption.option
        if (CameraLog.isEnabled()) {
            CameraLog.log(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString(newOption.option))
        }
    }

    override fun createOption(option: Long): MTHandOption? {
        val mtHandOption = MTHandOption()
        mtHandOption.option = option
        return mtHandOption
    }

    /**
     * If either argument is null, the engine keeps its existing hand option but gets mask 0, so no
     * hand work runs. Otherwise the engine field is set to the handOption object itself, not a
     * copy, so later edits to it reach the engine. The option argument is only tested for null.
     */
    override fun applyOption(detectOption: MTAiEngineEnableOption, option: MTHandOption?, handOption: MTHandOption?) {
        if (option == null || handOption == null) {
            detectOption.handOption.option = 0
        } else {
            detectOption.handOption = handOption
        }
    }
}
