// Stand-in for the channel/build-info SDK's channel reader: the channel comes from the manifest meta-data.
package com.renvozo.library.eva

import android.content.Context

object ChannelReader {
    @JvmStatic
    fun readChannel(context: Context?): String? = h.d(context)
}
