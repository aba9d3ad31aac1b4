// Stand-in for the analytics SDK's agent: answers the device id it hands out.
package com.renvozo.library.analytics

object a {
    @JvmStatic
    fun a(): String? = g.d()
}
