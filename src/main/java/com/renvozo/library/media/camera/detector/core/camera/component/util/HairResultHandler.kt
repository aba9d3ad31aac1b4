/*
 * Adjusts the engine option for hair detection: a nonzero option gains flag 2 when the engine
 * result has faces and flag 4 when it has a hair segment; preparation uses the interface default
 * and merge returns the cached result.
 */
package com.renvozo.library.media.camera.detector.core.camera.component.util

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTHairModule.MTHairResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

internal class HairResultHandler : DetectorResultHandler<MTHairResult> {
    override fun prepareOption(detectorResult: MTHairResult, detectorOption: MTAiEngineOption) {
        super.prepareOption(detectorResult, detectorOption)
    }

    override fun updateOption(option: MTAiEngineOption, result: MTAiEngineResult) {
        // Zero in the low 32 bits ends the update early, so an empty option never gains flags.
        if (option.option.toInt() == 0) {
            return
        }
        if (result.faceResult != null && result.faceResult?.faces != null) {
            option.option = option.option or 2L
        }
        // Checked independently of faces: with both present, option 1 becomes 1 or 2 or 4 = 7.
        if (result.segmentResult != null && result.segmentResult.hairSegment != null) {
            option.option = (option.option or 4L)
        }
    }

    override fun merge(cacheDetectResult: MTHairResult, result: MTHairResult?): MTHairResult? {
        super.merge(cacheDetectResult, result)
        return cacheDetectResult
    }

    override val type: String
        get() = MTHairResult::class.java.canonicalName
}
