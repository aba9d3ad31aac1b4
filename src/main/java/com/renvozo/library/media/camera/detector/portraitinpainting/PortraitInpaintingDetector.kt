/*
 * Configures the portrait inpainting model for the shared AI engine detector base. It names one
 * model file, builds and resets the option whose `option` field holds the enabled flag bits, and
 * places that option into the engine's enable option before a run. After detection, fillFaceResult
 * adds face points and an inpainting mask taken from the engine result.
 */
package com.renvozo.library.media.camera.detector.portraitinpainting

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.detector.core.converter.FaceResultConverter
import com.renvozo.library.media.camera.detector.core.converter.SegmentMaskConverter
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTPortraitInpaintingModule.MTPortraitInpaintingOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class PortraitInpaintingDetector : TypedAiEngineDetector<MTPortraitInpaintingOption>() {
    companion object {
        /**
         * A single model key paired with its file; getModelFiles returns this same map on every
         * call.
         */
        private val modelFiles = mapOf("MTAIENGINE_MODEL_PORTRAIT_INPAINTING" to "portrait_inpainting.manis")
    }

    override fun getModelFiles(): Map<String, String> {
        return modelFiles
    }

    override fun resetOption(option: MTAiEngineOption) {
        (option as MTPortraitInpaintingOption).option = 0
    }

    override fun updateOption(oldOption: MTPortraitInpaintingOption, newOption: MTPortraitInpaintingOption) {
        oldOption.option = newOption.option
        // The log shows the new flags in base 2, so a value of 5 prints as 101.
        if (CameraLog.isEnabled()) CameraLog.log(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString((newOption.option)))
    }

    /**
     * Always returns a new option, never null, with the given flags set.
     */
    override fun createOption(option: Long): MTPortraitInpaintingOption? {
        val o = MTPortraitInpaintingOption()
        o.option = option
        return o
    }

    override fun applyOption(detectOption: MTAiEngineEnableOption, option: MTPortraitInpaintingOption?, portraitInpaintingOption: MTPortraitInpaintingOption?) {
        // If either option is missing, the engine's current inpainting option object is kept but
        // its flags are cleared to 0. Otherwise the given object is assigned in its place.
        if (option == null || portraitInpaintingOption == null) {
            detectOption.portraitInpaintingOption.option = 0L
        } else {
            detectOption.portraitInpaintingOption = portraitInpaintingOption
        }
    }

    override fun getDetectorType(): Int = 16

    override fun getDetectorTag(): String = "[MTHubAi]portraitInpaintingDetector"

    override fun fillFaceResult(option: MTAiEngineEnableOption, result: MTAiEngineResult?) {
        // The base filling runs first, and the two lines after it then set face points and the
        // mask. A null result passes null into both converters.
        super.fillFaceResult(option, result)
        option.facePointsList = FaceResultConverter.getFacePoints(result?.faceResult)
        option.inpaintingMask = SegmentMaskConverter.toInpaintingMask(result?.instanceSegmentResult)
    }
}
