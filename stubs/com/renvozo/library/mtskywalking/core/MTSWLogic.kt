// Stand-in for the tracing (APM) SDK: keeps the segments and their recorded operations in memory, reports nothing.
package com.renvozo.library.mtskywalking.core

import android.app.Application
import com.renvozo.library.mtskywalking.config.SkyWalkingOptions

object MTSWLogic {

    private val traceKeys = HashMap<String, String>()
    private val segments = HashMap<String, MutableList<Pair<String, Map<String, String>?>>>()

    fun init(context: Application, options: SkyWalkingOptions) {
    }

    @Synchronized
    fun invokeBindTrace(traceKey: String, segmentKey: String) {
        traceKeys[segmentKey] = traceKey
    }

    @Synchronized
    fun invokeRecordSegment(operation: String, segmentKey: String, event: HashMap<String, String>?, speedPercent: Boolean) {
        segments.getOrPut(segmentKey) { ArrayList() }.add(operation to event?.let { HashMap(it) })
    }

    /** The value of the sw8 header: the segment's trace key and the operation. */
    @Synchronized
    fun invokeGetTraceKey(operation: String, segmentKey: String): String =
        (traceKeys[segmentKey] ?: segmentKey) + "-" + operation.hashCode().toUInt().toString(16)

    @Synchronized
    fun invokeCloseSegment(segmentKey: String) {
        segments.remove(segmentKey)
    }

    @Synchronized
    fun invokeEndOperation(operation: String, segmentKey: String) {
        segments.getOrPut(segmentKey) { ArrayList() }.add(operation to null)
    }
}
