// Stand-in for the analytics SDK's log levels.
package com.renvozo.library.analytics.base.i

object c {
    const val b = 3
    const val c = 4
}
