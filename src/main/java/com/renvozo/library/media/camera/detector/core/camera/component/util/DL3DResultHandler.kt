/*
 * Handles DL3D results: prepareOption resets the engine option to 0, updateOption adds flag 8 to a
 * nonzero option when the engine result carries faces, and merge keeps the cached result.
 */
package com.renvozo.library.media.camera.detector.core.camera.component.util

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTDL3DModule.MTDL3DResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

internal class DL3DResultHandler : DetectorResultHandler<MTDL3DResult> {
    override fun prepareOption(detectorResult: MTDL3DResult, detectorOption: MTAiEngineOption) {
        clearOption(detectorResult, detectorOption)
    }

    override fun updateOption(option: MTAiEngineOption, result: MTAiEngineResult) {
        // The nonzero check reads only the low 32 bits through toInt; for example option 1 with
        // faces present becomes 9, while 0 stays 0, so an option just cleared by prepareOption is
        // left unchanged.
        if (result.faceResult != null && result.faceResult?.faces != null && option.option.toInt() != 0) {
            option.option = option.option or 8L
        }
    }

    override fun merge(cacheDetectResult: MTDL3DResult, result: MTDL3DResult?): MTDL3DResult? {
        return mergeResult(cacheDetectResult, result)
    }

    override val type: String
        get() = MTDL3DResult::class.java.canonicalName

    private fun clearOption(detectorResult: MTDL3DResult?, detectorOption: MTAiEngineOption) {
        detectorOption.option = 0
    }

    private fun mergeResult(cacheDetectResult: MTDL3DResult?, result: MTDL3DResult?): MTDL3DResult? {
        return cacheDetectResult
    }
}
