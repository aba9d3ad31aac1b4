/*
 * Adjusts the engine option for teeth detection: a nonzero option gains flag 4 when the engine
 * result holds faces; preparation uses the interface default and merge returns the cached result.
 */
package com.renvozo.library.media.camera.detector.core.camera.component.util

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTTeethModule.MTTeethResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

internal class TeethResultHandler : DetectorResultHandler<MTTeethResult> {
    override fun prepareOption(detectorResult: MTTeethResult, detectorOption: MTAiEngineOption) {
        super.prepareOption(detectorResult, detectorOption)
    }

    override fun updateOption(option: MTAiEngineOption, result: MTAiEngineResult) {
        // The face check comes first and the zero check sits inside it, but both must pass as in
        // the other handlers, so option 1 becomes 5 and option 0 stays 0.
        if (result.faceResult != null && result.faceResult?.faces != null) {
            val optionIsZero = option.option.toInt() == 0
            if (optionIsZero) {
                return
            }
            option.option = option.option or 4L
        }
    }

    override fun merge(cacheDetectResult: MTTeethResult, result: MTTeethResult?): MTTeethResult? {
        super.merge(cacheDetectResult, result)
        return cacheDetectResult
    }

    override val type: String
        get() = MTTeethResult::class.java.canonicalName
}
