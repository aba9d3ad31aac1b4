package com.renvozo.chic.scheme

import android.net.Uri
import android.text.TextUtils
import com.renvozo.chic.push.PushUtil

class SchemeSource {

    companion object {

        /**
         * Where the last scheme that opened the app came from (its stat source), null before one.
         */
        var source: String? = null
            private set

        fun record(uri: Uri) {
            source = PushUtil.getStatSource(uri)
        }

        fun getH5Source(uri: Uri): String {
            return uri.getQueryParameter("h5_source").let {
                if (TextUtils.isEmpty(it)) "未知" else it!!
            }
        }
    }
}
