package com.renvozo.chic.scheme

import android.net.Uri
import android.text.TextUtils

class SchemeSource {

    companion object {

        fun getH5Source(uri: Uri): String {
            return uri.getQueryParameter("h5_source").let {
                if (TextUtils.isEmpty(it)) "未知" else it!!
            }
        }
    }
}
