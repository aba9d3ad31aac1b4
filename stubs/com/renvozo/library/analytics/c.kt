// Stand-in for the analytics SDK's second id listener.
package com.renvozo.library.analytics

interface c {
    fun c(value: String?)
}
