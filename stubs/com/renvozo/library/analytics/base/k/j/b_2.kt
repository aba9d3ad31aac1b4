// Stand-in for the analytics SDK's page-event holder: its extra parameter is a key and its value.
package com.renvozo.library.analytics.base.k.j

class b_2 {
    open class a(@JvmField val a: String?, @JvmField val b: String?)
}
