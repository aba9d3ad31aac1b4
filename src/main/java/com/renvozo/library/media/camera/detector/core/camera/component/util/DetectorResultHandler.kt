package com.renvozo.library.media.camera.detector.core.camera.component.util

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 * 用于对mtAiEngineResult的结果进行和option进行传递的Handler
 * @param <T>
 */
interface DetectorResultHandler<T : Any> {

    /**
     * 获得检测器对应的类型;
     * @return
     */
    val type: String

    /**
     * 用于对mtAiEngineResult的结果进行更新
     * @param result
     */
    fun updateOption(option: MTAiEngineOption, result: MTAiEngineResult) {
        // default empty
    }

    /**
     * 用于将检测器检测的结果进行重置;
     * @param detectorResult
     */
    fun prepareOption(detectorResult: T, detectorOption: MTAiEngineOption) {
        // The default clears every option bit. detectorResult is not used.
        detectorOption.option = 0
    }

    /**
     *
     * @param cacheDetectResult 缓存分析结果
     * @param result            当前检测结果
     * @return
     */
    fun merge(cacheDetectResult: T, result: T?): T? {
        // The default keeps the cached result and ignores the current one, even when it is
        // non-null.
        return cacheDetectResult
    }
}
