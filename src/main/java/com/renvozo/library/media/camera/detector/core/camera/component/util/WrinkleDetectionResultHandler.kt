/*
 * Adjusts the engine option for wrinkle detection from two outputs already in the engine result,
 * faces and a skin segment, each adding its own flag to a nonzero option; preparation uses the
 * interface default and merge returns the cached result.
 */
package com.renvozo.library.media.camera.detector.core.camera.component.util

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTWrinkleDetectionModule.MTWrinkleDetectionResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

internal class WrinkleDetectionResultHandler : DetectorResultHandler<MTWrinkleDetectionResult> {
    override fun prepareOption(detectorResult: MTWrinkleDetectionResult, detectorOption: MTAiEngineOption) {
        super.prepareOption(detectorResult, detectorOption)
    }

    override fun updateOption(option: MTAiEngineOption, result: MTAiEngineResult) {
        // A zero option (low 32 bits, via toInt) ends the update before either flag is added.
        if (option.option.toInt() == 0) {
            return
        }
        if (result.faceResult != null && result.faceResult?.faces != null) {
            option.option = option.option or 0x10L
        }
        // Independent of the face check: with both present, option 1 becomes 1 or 0x10 or 0x20 =
        // 0x31.
        if (result.segmentResult != null && result.segmentResult.skinSegment != null) {
            option.option = (option.option or 0x20L)
        }
    }

    override fun merge(cacheDetectResult: MTWrinkleDetectionResult, result: MTWrinkleDetectionResult?): MTWrinkleDetectionResult? {
        super.merge(cacheDetectResult, result)
        return cacheDetectResult
    }

    override val type: String
        get() = MTWrinkleDetectionResult::class.java.canonicalName
}
