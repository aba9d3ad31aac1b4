/*
 * Configures body-in-one detection for the AI engine. It names five model files by engine key and
 * builds, resets and updates MTBodyInOneOption flag masks. It also decides what the engine's
 * enable option carries for this detector. createOption wraps a raw Long mask in a new option
 * object, while updateOption copies a new mask into an existing object. applyOption then either
 * zeroes the enable option's body-in-one flags or installs the given option object.
 */
package com.renvozo.library.media.camera.detector.bodyinone

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule.MTBodyInOneOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class BodyInOneDetector : TypedAiEngineDetector<MTBodyInOneOption>() {
    companion object {
        private val MODEL_FILES = mapOf(
            Pair("MTAIENGINE_MODEL_BODYINONE_BOX_A", "boxA.manis"),
            Pair("MTAIENGINE_MODEL_BODYINONE_BOX_B", "boxB.manis"),
            Pair("MTAIENGINE_MODEL_BODYINONE_POSE", "pose.manis"),
            Pair("MTAIENGINE_MODEL_BODYINONE_CONTOUR", "contour.manis"),
            Pair("MTAIENGINE_MODEL_BODYINONE_SHOULDER", "shoulder.manis")
        )
    }

    override fun getDetectorTag(): String = "[MTHubAi]bodyInOneDetector"

    override fun getModelFiles(): Map<String, String> {
        return MODEL_FILES
    }

    /**
     * A non-MTBodyInOneOption argument makes the cast throw ClassCastException.
     */
    override fun resetOption(option: MTAiEngineOption) {
        (option as MTBodyInOneOption).option = 0
    }

    override fun updateOption(oldOption: MTBodyInOneOption, newOption: MTBodyInOneOption) {
        // The old object is changed in place, so anything holding it sees the new mask.
        oldOption.option = newOption.option
        // The binary string is built only when logging is on; for example, mask 5 logs as "101".
        if (CameraLog.isEnabled()) {
            CameraLog.log(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString(newOption.option))
        }
    }

    override fun createOption(option: Long): MTBodyInOneOption {
        return MTBodyInOneOption().also {
            it.option = option
        }
    }

    override fun applyOption(
        detectOption: MTAiEngineEnableOption,
        option: MTBodyInOneOption?,
        bodyInOneOption: MTBodyInOneOption?
    ) {
        // The second argument is only checked for null. When either argument is null, the flags of
        // the body-in-one option already in place are zeroed. That object is not replaced.
        if (option == null || bodyInOneOption == null) {
            detectOption.bodyInOneOption.option = 0L
        } else {
            // The object itself is assigned, not copied, so later changes to bodyInOneOption show
            // up in detectOption.
            detectOption.bodyInOneOption = bodyInOneOption
        }
    }

    override fun getDetectorType(): Int {
        return 30
    }
}
