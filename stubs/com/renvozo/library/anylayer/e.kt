// Stand-in for the floating-layer library's entry point.
package com.renvozo.library.anylayer

import android.app.Application
import android.content.Context

object e {
    var application: Application? = null
        private set

    @JvmStatic
    fun b(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun a(context: Context): DialogLayer = DialogLayer(context)
}
