// Stand-in for the analytics SDK's event type: the numeric type an event is reported under.
package com.renvozo.library.analytics

class EventType(val type: Int)
