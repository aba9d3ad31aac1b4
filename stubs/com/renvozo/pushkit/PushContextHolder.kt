// Stand-in for the push SDK's context holder: keeps the context the app hands it.
package com.renvozo.pushkit

import android.content.Context

object PushContextHolder {
    @JvmStatic
    var context: Context? = null
}
