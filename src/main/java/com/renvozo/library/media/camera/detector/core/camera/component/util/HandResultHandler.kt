/*
 * Handles hand results: prepareOption resets the option to 0, updateOption defers to the interface
 * default, and merge returns the cached result.
 */
package com.renvozo.library.media.camera.detector.core.camera.component.util

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTHandModule.MTHandResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

internal class HandResultHandler : DetectorResultHandler<MTHandResult> {
    override fun prepareOption(detectorResult: MTHandResult, detectorOption: MTAiEngineOption) {
        clearOption(detectorResult, detectorOption)
    }

    override fun updateOption(option: MTAiEngineOption, result: MTAiEngineResult) {
        super.updateOption(option, result)
    }

    /**
     * The newer result is passed along but mergeResult returns only the cached one, so the merged
     * value is always the cache object.
     */
    override fun merge(cacheDetectResult: MTHandResult, result: MTHandResult?): MTHandResult? {
        return mergeResult(cacheDetectResult, result)
    }

    override val type: String
        get() = MTHandResult::class.java.canonicalName

    private fun clearOption(detectorResult: MTHandResult?, detectorOption: MTAiEngineOption) {
        detectorOption.option = 0
    }

    private fun mergeResult(cacheDetectResult: MTHandResult?, result: MTHandResult?): MTHandResult? {
        return cacheDetectResult
    }
}
