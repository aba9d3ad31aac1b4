package com.renvozo.library.media.camera.detector.core.camera

import com.renvozo.library.media.common.component.delegate.ComponentDelegate
import com.renvozo.library.media.debug.dump.DumpInfoCallback
import com.renvozo.library.media.stats.report.MetricsCallback

/**
 * AI 功能模块开放给外部特殊功能回调
 *
 * @property mMTAiEngineCameraComponent 相机数据
 */
class MTAiEngineCameraDelegate internal constructor(private val mMTAiEngineCameraComponent: MTAiEngineCameraComponent) :
    ComponentDelegate {

    /**
     * 注册检测结果 dump 信息回调
     *
     * @param dumpInfoCallback DumpInfo回调
     */
    fun registerDumpInfoCallback(dumpInfoCallback: DumpInfoCallback) {
        // The callback is kept by the component. This delegate stores nothing itself.
        mMTAiEngineCameraComponent.addDumpInfoCallback(dumpInfoCallback)
    }

    /**
     * 向外部提供底层提取的人脸特征数据
     */
    fun submitFeature(detectorType: String, feature: List<Long>) {
        // Passed straight to the component together with the detector type.
        mMTAiEngineCameraComponent.dispatchFeature(detectorType, feature)
    }

    /**
     * The callback that receives the engine's metrics when they are reported.
     */
    var metricsCallback: MetricsCallback? = null
}
