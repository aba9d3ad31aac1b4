// Stand-in for the billing SDK's debug log.
package com.renvozo.library.mtsub.statistics

import android.util.Log

object Logger2 {
    var enabled = false

    fun debug(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }

    fun error(tag: String, t: Throwable?, msg: String) {
        if (enabled) Log.e(tag, msg, t)
    }
}
