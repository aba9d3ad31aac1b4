// Stand-in for the analytics SDK's id listener (gid changes).
package com.renvozo.library.analytics

interface f {
    fun f(value: String?)
    fun d(value: String?, uid: Int)
}
