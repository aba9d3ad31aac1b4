/*
 * Connects the engine's ornament module to TypedAiEngineDetector with a single model file, a tag
 * and a type code. MTOrnamentOption is created from a raw long, copied by value into the
 * registered object on update, and reset to 0. applyOption either puts the given object into the
 * enable option or, if an option is null, zeroes the flags of the one already there.
 */
package com.renvozo.library.media.camera.detector.ornament

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTOrnamentModule.MTOrnamentOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class OrnamentDetector : TypedAiEngineDetector<MTOrnamentOption>() {

    companion object {
        /**
         * Holds only one model key, so getModelFiles yields a single entry for this detector.
         */
        private val modelFiles = mapOf(
            "MTAIENGINE_MODEL_ORNAMENT_DETECT" to "epoch_22_1p0.manis"
        )
    }

    // 用于实现 TypedAiEngineDetector
    override fun getDetectorTag() = "[MTHubAi]ornamentDetector"

    // 用于实现 TypedAiEngineDetector
    override fun getModelFiles() = Companion.modelFiles

    // 用于实现 TypedAiEngineDetector
    override fun resetOption(option: MTAiEngineOption) {
        (option as MTOrnamentOption).also {
            // The cast assumes the base class passes an MTOrnamentOption; any other option type
            // throws here.
            it.option = 0
        }
    }

    // 用于实现 TypedAiEngineDetector
    override fun updateOption(oldOption: MTOrnamentOption, newOption: MTOrnamentOption) {
        // Updating by value keeps the registered object's identity; only its flags change.
        oldOption.option = newOption.option
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString(newOption.option))
        }
    }

    // 用于实现 TypedAiEngineDetector
    override fun createOption(option: Long): MTOrnamentOption {
        return MTOrnamentOption().also { mtOrnamentOption ->
            mtOrnamentOption.option = option
        }
    }

    // 用于实现 TypedAiEngineDetector
    override fun applyOption(detectOption: MTAiEngineEnableOption, option: MTOrnamentOption?, ornamentOption: MTOrnamentOption?) {
        // The null branch keeps ornamentOption's current object and zeroes it. The other branch
        // stores the passed object itself, so later edits to it are shared with detectOption.
        if (option == null || ornamentOption == null) {
            detectOption.ornamentOption.option = 0
        } else {
            detectOption.ornamentOption = ornamentOption
        }
    }

    // 用于实现 TypedAiEngineDetector
    override fun getDetectorType() = 10
}
