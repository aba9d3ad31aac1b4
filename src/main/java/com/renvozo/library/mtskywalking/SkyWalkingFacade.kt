/*
 * Forwards each tracing call, with its arguments unchanged, to the matching MTSWLogic method, so
 * callers go through this one object. Every call except init identifies its segment by segmentKey.
 */
package com.renvozo.library.mtskywalking

import android.app.Application
import com.renvozo.library.mtskywalking.config.SkyWalkingOptions
import com.renvozo.library.mtskywalking.core.MTSWLogic
import java.util.HashMap

/**
 * 门面类
 */
object SkyWalkingFacade {

    fun bindTrace(traceKey: String, segmentKey: String) {
        MTSWLogic.invokeBindTrace(traceKey, segmentKey)
    }

    fun recordSegment(
        operation: String,
        segmentKey: String,
        event: HashMap<String, String>?,
        speedPercent: Boolean
    ) {
        MTSWLogic.invokeRecordSegment(operation, segmentKey, event, speedPercent)
    }

    /**
     * Returns the string that MTSWLogic produces for this operation and segment key. Nothing is
     * stored here.
     */
    fun getTraceKey(operation: String, segmentKey: String): String {
        return MTSWLogic.invokeGetTraceKey(operation, segmentKey)
    }

    /**
     * @param context Application
     */
    fun init(context: Application, options: SkyWalkingOptions) {
        MTSWLogic.init(context, options)
    }

    /**
     * 关闭指定的segment
     */
    fun closeSegment(segmentKey: String) {
        MTSWLogic.invokeCloseSegment(segmentKey)
    }

    fun endOperation(operation: String, segmentKey: String) {
        MTSWLogic.invokeEndOperation(operation, segmentKey)
    }

}
