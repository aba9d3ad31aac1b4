/*
 * Wires the engine's image recognition module into the typed detector by giving it type id 18, a
 * log tag, one model file and the handling of MTImageRecognitionOption. That option holds a single
 * long bit mask. It is created from a mask, updated in place from a newer option, reset to zero,
 * and finally written into the shared MTAiEngineEnableOption. Unlike the hand and instance segment
 * detectors, it overrides isAsyncEnabled to return false.
 */
package com.renvozo.library.media.camera.detector.imagerecognition

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule.MTImageRecognitionOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class ImageRecognitionDetector : TypedAiEngineDetector<MTImageRecognitionOption>() {
    companion object {
        /**
         * A single model key maps to its .manis file; the map is shared by every instance.
         */
        private val modelFiles = mapOf(
            "MTAIENGINE_MODEL_IMAGE_RECOGNITION" to "ImageRecognition.manis"
        )
    }

    override fun getDetectorType(): Int {
        return 18
    }

    override fun getDetectorTag(): String {
        return "[MTHubAi]imageRecognitionDetector"
    }

    override fun getModelFiles(): Map<String, String> {
        return modelFiles
    }

    /**
     * Clearing the mask to 0 turns off recognition but keeps the same option object.
     */
    override fun resetOption(option: MTAiEngineOption) {
        (option as MTImageRecognitionOption).option = 0
    }

    /**
     * Mutates oldOption rather than replacing it, so other holders see the new mask; a mask of 6
     * is logged as 110.
     */
    override fun updateOption(oldOption: MTImageRecognitionOption, newOption: MTImageRecognitionOption) {
        oldOption.option = newOption.option
        if (CameraLog.isEnabled()) {
            CameraLog.log(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString(newOption.option))
        }
    }

    override fun createOption(option: Long): MTImageRecognitionOption? {
        val mtImageRecognitionOption = MTImageRecognitionOption()
        mtImageRecognitionOption.option = option
        return mtImageRecognitionOption
    }

    /**
     * A null in either argument leaves the engine's current recognition option in place with mask
     * 0, which disables it. Otherwise the engine field is pointed at imageRecognitionOption
     * itself.
     */
    override fun applyOption(
        detectOption: MTAiEngineEnableOption,
        option: MTImageRecognitionOption?,
        imageRecognitionOption: MTImageRecognitionOption?
    ) {
        if (option == null || imageRecognitionOption == null) {
            detectOption.imageRecognitionOption.option = 0
        } else {
            detectOption.imageRecognitionOption = imageRecognitionOption
        }
    }

    /**
     * Always false, so this detector reports that it does not take the asynchronous path.
     */
    override fun isAsyncEnabled(): Boolean {
        return false
    }
}
