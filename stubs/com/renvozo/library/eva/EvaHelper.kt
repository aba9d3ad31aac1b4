// Stand-in for the channel/build-info SDK's helper: the channel comes from the manifest meta-data.
package com.renvozo.library.eva

import android.content.Context

object EvaHelper {
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getChannel(context: Context?): String? = h.d(context)
}
