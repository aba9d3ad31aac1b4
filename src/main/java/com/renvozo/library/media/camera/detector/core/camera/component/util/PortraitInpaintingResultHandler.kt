/*
 * Adjusts the engine option for portrait inpainting from instance segmentation rather than faces:
 * a nonzero option gains flag 2 once the engine result holds instance segments; preparation uses
 * the interface default and merge returns the cached result.
 */
package com.renvozo.library.media.camera.detector.core.camera.component.util

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTPortraitInpaintingModule.MTPortraitInpaintingResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

internal class PortraitInpaintingResultHandler : DetectorResultHandler<MTPortraitInpaintingResult> {
    override fun prepareOption(detectorResult: MTPortraitInpaintingResult, detectorOption: MTAiEngineOption) {
        super.prepareOption(detectorResult, detectorOption)
    }

    override fun updateOption(option: MTAiEngineOption, result: MTAiEngineResult) {
        // All three conditions must hold; the zero test reads only the low 32 bits, so option 1
        // with segments becomes 3, while option 0 stays 0.
        if (result.instanceSegmentResult != null && result.instanceSegmentResult?.segments != null && option.option.toInt() != 0) {
            option.option = option.option or 2L
        }
    }

    override fun merge(cacheDetectResult: MTPortraitInpaintingResult, result: MTPortraitInpaintingResult?): MTPortraitInpaintingResult? {
        super.merge(cacheDetectResult, result)
        return cacheDetectResult
    }

    override val type: String
        get() = MTPortraitInpaintingResult::class.java.canonicalName
}
