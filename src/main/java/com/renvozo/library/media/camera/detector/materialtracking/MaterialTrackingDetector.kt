/*
 * Connects the engine's material tracking module to TypedAiEngineDetector. It lists three model
 * files, whose keys name fast, normal and heavy variants, along with a tag and a type code. Hooks
 * build, copy, zero and apply MTMaterialTrackingOption through its long value. applyOption either
 * installs the given option object into the engine's enable option or, when an option is null,
 * keeps the existing object and clears its bits. Unlike the makeup detector, it adds nothing to
 * the face result filling.
 */
package com.renvozo.library.media.camera.detector.materialtracking

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTMaterialTrackingModule.MTMaterialTrackingOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class MaterialTrackingDetector : TypedAiEngineDetector<MTMaterialTrackingOption>() {
    companion object {
        /**
         * All three entries are returned together by getModelFiles; the caller gets this shared
         * map, not a copy.
         */
        private val modelFiles = mapOf(
            "MTAIENGINE_MODEL_MATERIAL_TRACKING_FAST" to "mttm_fast.bin",
            "MTAIENGINE_MODEL_MATERIAL_TRACKING_NORMAL" to "mttm_normal.bin",
            "MTAIENGINE_MODEL_MATERIAL_TRACKING_HEAVY" to "mttm_heavy.bin"
        )
    }

    // 用于实现 TypedAiEngineDetector
    override fun getDetectorTag() = "[MTHubAi]materialTrackingDetector"

    // 用于实现 TypedAiEngineDetector
    override fun getModelFiles() = Companion.modelFiles

    // 用于实现 TypedAiEngineDetector
    override fun resetOption(option: MTAiEngineOption) {
        (option as MTMaterialTrackingOption).also {
            // Clearing in place means every holder of this option object sees a value of 0
            // afterward.
            it.option = 0
        }
    }

    // 用于实现 TypedAiEngineDetector
    override fun updateOption(oldOption: MTMaterialTrackingOption, newOption: MTMaterialTrackingOption) {
        // The flags are copied rather than the reference replaced, so oldOption stays the object
        // already registered while its value follows newOption.
        oldOption.option = newOption.option
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString(newOption.option))
        }
    }

    // 用于实现 TypedAiEngineDetector
    override fun createOption(option: Long): MTMaterialTrackingOption {
        // Wraps a raw flag value in a fresh option object; no bits are checked or masked.
        return MTMaterialTrackingOption().also { mtMaterialTrackingOption ->
            mtMaterialTrackingOption.option = option
        }
    }

    // 用于实现 TypedAiEngineDetector
    override fun applyOption(detectOption: MTAiEngineEnableOption, option: MTMaterialTrackingOption?, materialTrackingOption: MTMaterialTrackingOption?) {
        // If either argument is null, only the flags of the existing materialTrackingOption are
        // zeroed. Otherwise the field is set to the passed object, so the two now share state.
        if (option == null || materialTrackingOption == null) {
            detectOption.materialTrackingOption.option = 0
        } else {
            detectOption.materialTrackingOption = materialTrackingOption
        }
    }

    // 用于实现 TypedAiEngineDetector
    override fun getDetectorType() = 8
}
