/*
 * Serves any result type named by the type string passed in, deferring preparation, option updates
 * and merging to the interface's default methods, except that merge returns the cached result
 * whatever the default produces.
 */
package com.renvozo.library.media.camera.detector.core.camera.component.util

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

internal class GenericResultHandler(override val type: String) : DetectorResultHandler<Any> {
    override fun prepareOption(detectorResult: Any, detectorOption: MTAiEngineOption) {
        super.prepareOption(detectorResult, detectorOption)
    }

    override fun updateOption(option: MTAiEngineOption, result: MTAiEngineResult) {
        super.updateOption(option, result)
    }

    override fun merge(cacheDetectResult: Any, result: Any?): Any? {
        super.merge(cacheDetectResult, result)
        return cacheDetectResult
    }
}
