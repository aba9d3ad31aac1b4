// Stand-in for the analytics SDK's agent: answers the device id it hands out and hands events to AnalyticsReporter.
package com.renvozo.library.analytics

import com.renvozo.library.analytics.sdk.event.entity.param.AnalyticsParam

object a {
    @JvmStatic
    fun a(): String? = g.d()

    @JvmStatic
    fun b(eventId: String) = d(eventId, null, null)

    @JvmStatic
    fun c(eventId: String, type: EventType?) = d(eventId, type, null)

    @JvmStatic
    fun d(eventId: String, type: EventType?, contents: Map<String, String>?) {
        val params = contents?.map { AnalyticsParam(it.key, it.value) } ?: emptyList()
        AnalyticsReporter.trackEvent(type?.type ?: 0, 0, eventId, *params.toTypedArray())
    }

    @JvmStatic
    fun e(eventId: String, contents: Map<String, String>?) = d(eventId, null, contents)
}
