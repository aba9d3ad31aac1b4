package com.renvozo.webview.utils

import android.util.Base64

/**
 * Decodes the base64 payload of a data url.
 */
object Base64Decoder {

    @JvmStatic
    fun decode(content: String): ByteArray = Base64.decode(content, Base64.DEFAULT)
}
