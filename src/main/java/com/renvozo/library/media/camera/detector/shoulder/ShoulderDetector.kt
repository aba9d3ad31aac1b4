/*
 * Manages the shoulder detection option for the AI engine as a bitmask of enabled features. The
 * mask is created from a long, copied over the held option when it changes and cleared on reset.
 * applyOption writes it into the engine's enable option, and the companion map lists the model
 * asset files the detector declares.
 */
package com.renvozo.library.media.camera.detector.shoulder

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTShoulderModule.MTShoulderOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class ShoulderDetector : TypedAiEngineDetector<MTShoulderOption>() {

    override fun resetOption(option: MTAiEngineOption) {
        (option as MTShoulderOption).option = 0
    }

    override fun updateOption(
        oldOption: MTShoulderOption,
        newOption: MTShoulderOption
    ) {
        oldOption.option = newOption.option
        if (CameraLog.isEnabled()) {
            // The flags are logged in binary, so a mask of 5 appears as 101.
            CameraLog.log(getLogTag(), "register flag changed:${java.lang.Long.toBinaryString(newOption.option)}")
        }
    }

    override fun createOption(option: Long): MTShoulderOption {
        return MTShoulderOption().also {
            it.option = option
        }
    }

    override fun applyOption(
        detectOption: MTAiEngineEnableOption,
        option: MTShoulderOption?,
        shoulderOption: MTShoulderOption?
    ) {
        // If either option is missing, the existing shoulder option stays in place but its flags
        // are zeroed, which turns shoulder detection off.
        if (option != null && shoulderOption != null) {
            detectOption.shoulderOption = shoulderOption
        } else {
            detectOption.shoulderOption.option = 0
        }
    }

    override fun getDetectorTag() = "[MTHubAi]shoulderDetector"

    override fun getModelFiles() = MODEL_FILES

    override fun getDetectorType() = 9


    companion object {

        private val MODEL_FILES = mapOf(
            "MTAIENGINE_MODEL_SHOULDER_DETECTION" to "shoulder_point_detection.manis",
            "MTAIENGINE_MODEL_SHOULDER_A" to "ct_detectA.manis",
            "MTAIENGINE_MODEL_SHOULDER_B" to "ct_detectB.manis"
        )
    }
}
