/*
 * Adjusts the engine option for segmentation: when the engine result holds faces and the option is
 * nonzero, flag 0x100000 is ORed in; preparation follows the interface default and merge returns
 * the cached result.
 */
package com.renvozo.library.media.camera.detector.core.camera.component.util

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

internal class SegmentResultHandler : DetectorResultHandler<MTSegmentResult> {
    override fun prepareOption(detectorResult: MTSegmentResult, detectorOption: MTAiEngineOption) {
        super.prepareOption(detectorResult, detectorOption)
    }

    override fun updateOption(option: MTAiEngineOption, result: MTAiEngineResult) {
        // Example: option 1 with faces becomes 0x100001; the nonzero test uses toInt, so only the
        // low 32 bits count.
        if (result.faceResult != null && result.faceResult?.faces != null && option.option.toInt() != 0) {
            option.option = option.option or 0x100000L
        }
    }

    override fun merge(cacheDetectResult: MTSegmentResult, result: MTSegmentResult?): MTSegmentResult? {
        super.merge(cacheDetectResult, result)
        return cacheDetectResult
    }

    override val type: String
        get() = MTSegmentResult::class.java.canonicalName
}
