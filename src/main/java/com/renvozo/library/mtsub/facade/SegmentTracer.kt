/*
 * Reports subscription flows to SkyWalkingFacade as trace segments named by a segment key, all
 * sharing the trace key stored in TraceKeyHolder. A flow is bound with beginSegment or
 * beginNewSegment, has events or errors recorded against the same segment key, and is closed by
 * endSegment. For the pay segment, any error or any event recorded once also records the "发起购买"
 * operation and closes the segment.
 */
package com.renvozo.library.mtsub.facade

import com.renvozo.library.mtskywalking.SkyWalkingFacade
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.facade.config.SubEnvironment
import com.renvozo.library.mtsub.facade.config.TraceKeyHolder
import java.util.HashMap
import java.util.UUID

internal object SegmentTracer {

    /**
     * 生成SW需要的traceKey
     */
    private fun newTraceKey(): String {
        // Overwrites the shared key, so later beginSegment calls reuse this UUID instead of the
        // initial default.
        TraceKeyHolder.traceKey = UUID.randomUUID().toString()
        return TraceKeyHolder.traceKey
    }

    /**
     * 开始一条调用链的上报
     */
    fun beginSegment(segmentKey: String, spanOperation: String) {
        // Uses whatever key TraceKeyHolder holds now: the last UUID from beginNewSegment, or the
        // initial default if that was never called.
        SkyWalkingFacade.bindTrace(TraceKeyHolder.traceKey, segmentKey)
        startSpan(segmentKey, spanOperation)
    }

    /**
     * 使用新生成的traceKey开始一条调用链的上报
     */
    fun beginNewSegment(segmentKey: String, spanOperation: String) {
        SkyWalkingFacade.bindTrace(newTraceKey(), segmentKey)
        startSpan(segmentKey, spanOperation)
    }

    /**
     * 报错上报点
     */
    fun reportError(segmentKey: String, operation: String, error: ErrorData) {
        val map = HashMap<String, String>().apply {
            put("errorCode", error.error_code)
            put("errorInfo", error.message)
            // payType is read at report time, so it reflects the latest SubEnvironment.setPayType
            // call.
            put("payType", SubEnvironment.getPayType())
        }
        SkyWalkingFacade.recordSegment(operation, segmentKey, map, true)
        // An error on the pay segment ends the purchase flow: "发起购买" is recorded as failed with
        // the same map and the segment is closed, so later pay events need a new beginSegment.
        if (segmentKey == "segment_key_pay") {
            // 发起购买流程结束
            SkyWalkingFacade.recordSegment("发起购买", segmentKey, map, true)
            endSegment(segmentKey)
        }
    }

    /**
     * 事件上报点
     */
    fun recordEvent(
        segmentKey: String,
        operation: String,
        map: HashMap<String, String>?,
        isRecordOnce: Boolean = false
    ) {
        SkyWalkingFacade.recordSegment(operation, segmentKey, map, isRecordOnce)
        // Only an event recorded once closes the pay segment, and repeated events leave it open.
        // payType is added after the first record, so only the closing "发起购买" record carries it,
        // and with a null map nothing is added.
        if (segmentKey == "segment_key_pay" && isRecordOnce) {
            map?.put("payType", SubEnvironment.getPayType())
            // 发起购买流程结束
            SkyWalkingFacade.recordSegment("发起购买", segmentKey, map, isRecordOnce)
            endSegment(segmentKey)
        }
    }

    /**
     * 流程上报结束点
     * 补充payType到map
     */
    fun finishSegment(
        segmentKey: String,
        operation: String,
        map: HashMap<String, String>?,
        isRecordOnce: Boolean = false
    ) {
        // payType is added before recording so this final record carries it; a null map is passed
        // on as null.
        map?.put("payType", SubEnvironment.getPayType())
        SkyWalkingFacade.recordSegment(operation, segmentKey, map, isRecordOnce)
        // 流程结束
        endSegment(segmentKey)
    }

    /**
     * 获取SW数据返回值
     */
    fun getSpanValue(operation: String, segmentKey: String): String {
        return SkyWalkingFacade.getTraceKey(operation, segmentKey)
    }

    fun endSegment(segmentKey: String) {
        SkyWalkingFacade.closeSegment(segmentKey)
    }

    /**
     * Both begin methods call this right after binding the trace, passing the operation name to
     * SkyWalkingFacade.endOperation.
     */
    fun startSpan(segmentKey: String, operation: String) {
        SkyWalkingFacade.endOperation(operation, segmentKey)
    }

}
