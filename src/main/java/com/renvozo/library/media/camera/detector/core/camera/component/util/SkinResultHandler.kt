/*
 * Adjusts the engine option for skin detection, ORing flag 0x4000000 into a nonzero option once
 * the engine result holds faces; preparation uses the interface default and merge hands back the
 * cached result.
 */
package com.renvozo.library.media.camera.detector.core.camera.component.util

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

internal class SkinResultHandler : DetectorResultHandler<MTSkinResult> {
    override fun prepareOption(detectorResult: MTSkinResult, detectorOption: MTAiEngineOption) {
        super.prepareOption(detectorResult, detectorOption)
    }

    override fun updateOption(option: MTAiEngineOption, result: MTAiEngineResult) {
        // Example: option 1 with faces becomes 0x4000001; with no faces or a zero option the value
        // is left as is.
        if (result.faceResult != null && result.faceResult?.faces != null && option.option.toInt() != 0) {
            option.option = option.option or 0x4000000L
        }
    }

    override fun merge(cacheDetectResult: MTSkinResult, result: MTSkinResult?): MTSkinResult? {
        super.merge(cacheDetectResult, result)
        return cacheDetectResult
    }

    override val type: String
        get() = MTSkinResult::class.java.canonicalName
}
