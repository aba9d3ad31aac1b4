// Stand-in for the analytics SDK's event reporter: keeps the events it is given in memory, newest last.
package com.renvozo.library.analytics

import com.renvozo.library.analytics.sdk.event.entity.param.AnalyticsParam

object AnalyticsReporter {
    data class Event(val type: Int, val source: Int, val name: String, val params: List<AnalyticsParam>)

    private const val MAX_EVENTS = 200
    private val events = ArrayList<Event>()

    @JvmStatic
    fun trackEvent(type: Int, source: Int, name: String, vararg params: AnalyticsParam) {
        synchronized(events) {
            if (events.size == MAX_EVENTS) events.removeAt(0)
            events.add(Event(type, source, name, params.toList()))
        }
    }

    @JvmStatic
    fun getEvents(): List<Event> = synchronized(events) { ArrayList(events) }

    private val params = HashMap<String, String>()

    /** Whether the analytics SDK has been started. */
    @JvmStatic
    fun isInitialized(): Boolean = g.j()

    /** Sets parameters sent along with every later event. */
    @JvmStatic
    fun updateParams(map: Map<String, String>) {
        synchronized(params) { params.putAll(map) }
    }
}
