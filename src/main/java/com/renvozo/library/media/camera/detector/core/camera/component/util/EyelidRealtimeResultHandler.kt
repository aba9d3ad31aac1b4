/*
 * Handles eyelid realtime results; unlike most handlers here its prepareOption is empty, so the
 * option reaches updateOption as the caller left it.
 */
package com.renvozo.library.media.camera.detector.core.camera.component.util

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTEyelidRealtimeModule.MTEyelidRealtimeResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

internal class EyelidRealtimeResultHandler : DetectorResultHandler<MTEyelidRealtimeResult> {
    override fun prepareOption(detectorResult: MTEyelidRealtimeResult, detectorOption: MTAiEngineOption) {
    }

    override fun updateOption(option: MTAiEngineOption, result: MTAiEngineResult) {
        // Adds flag 4 only when faces are present and the option's low 32 bits are nonzero; for
        // example option 1 becomes 5.
        if (result.faceResult != null && result.faceResult?.faces != null && option.option.toInt() != 0) {
            option.option = (option.option or 4L)
        }
    }

    override fun merge(cacheDetectResult: MTEyelidRealtimeResult, result: MTEyelidRealtimeResult?): MTEyelidRealtimeResult? {
        super.merge(cacheDetectResult, result)
        return cacheDetectResult
    }

    override val type: String
        get() = MTEyelidRealtimeResult::class.java.canonicalName
}
