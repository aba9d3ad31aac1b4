/*
 * Handles 3D face results for the engine option. updateOption may add a bit when faces are
 * present, while prepareOption and merge keep the interface defaults: the option is set to zero
 * and the cached result is returned. type is the canonical class name of MT3DFaceResult.
 */
package com.renvozo.library.media.camera.detector.core.camera.component.util

import com.renvozo.mtlab.MTAiInterface.MT3DFaceModule.MT3DFaceResult
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 * 3D 人脸检测结果处理器
 */
class Face3DResultHandler : DetectorResultHandler<MT3DFaceResult> {

    /**
     * 用于对mtAiEngineResult的结果进行更新
     */
    override fun updateOption(option: MTAiEngineOption, result: MTAiEngineResult) {
        val currFaces = result.faceResult
        if (currFaces?.faces != null) {
            // The bit 8 is added only when faces exist and the option is already nonzero. For
            // example, 1 with faces becomes 9, and 0 stays 0. The test uses the value truncated to
            // Int.
            if (option.option.toInt() != 0) {
                option.option = option.option or 8L
            }
        }
    }

    /**
     * 用于将检测器检测的结果进行重置;
     *
     * @param detectorResult
     */
    override fun prepareOption(detectorResult: MT3DFaceResult, detectorOption: MTAiEngineOption) {
        super.prepareOption(detectorResult, detectorOption)
    }

    override fun merge(cacheDetectResult: MT3DFaceResult, result: MT3DFaceResult?): MT3DFaceResult? {
        return super.merge(cacheDetectResult, result)
    }

    override val type: String
        get() = MT3DFaceResult::class.java.canonicalName
}
