/*
 * Shared trace key for SegmentTracer; each beginNewSegment replaces it.
 */
package com.renvozo.library.mtsub.facade.config

internal object TraceKeyHolder {

    var traceKey = "trace_key_sub"
}
