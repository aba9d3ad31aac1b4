/*
 * Adjusts the engine option for dense-hair detection from what the current engine result already
 * holds, leaving a zero option untouched; preparation and merging defer to the interface's
 * defaults, and merge still returns the cached result.
 */
package com.renvozo.library.media.camera.detector.core.camera.component.util

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTDenseHairModule.MTDenseHairResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

internal class DenseHairResultHandler : DetectorResultHandler<MTDenseHairResult> {
    override fun prepareOption(detectorResult: MTDenseHairResult, detectorOption: MTAiEngineOption) {
        super.prepareOption(detectorResult, detectorOption)
    }

    override fun updateOption(option: MTAiEngineOption, result: MTAiEngineResult) {
        // A zero option (low 32 bits, via toInt) ends the update early, so neither flag below is
        // added.
        if (option.option.toInt() == 0) {
            return
        }
        if (result.faceResult != null && result.faceResult?.faces != null) {
            option.option = option.option or 0x80L
        }
        // Checked independently of the face check: with faces and a face-contour skin segment,
        // option 1 becomes 1 or 0x80 or 0x200 = 0x281.
        if (result.segmentResult != null && result.segmentResult.faceContourSkinSegment != null) {
            option.option = option.option or 0x200L
        }
    }

    override fun merge(cacheDetectResult: MTDenseHairResult, result: MTDenseHairResult?): MTDenseHairResult? {
        super.merge(cacheDetectResult, result)
        return cacheDetectResult
    }

    override val type: String
        get() = MTDenseHairResult::class.java.canonicalName
}
