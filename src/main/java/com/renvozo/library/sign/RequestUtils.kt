/*
 * Turns the parts of an OkHttp request into the plain maps and byte arrays that RequestSigner
 * hashes, and trims a URL down to the path form it signs.
 */
package com.renvozo.library.sign

import android.net.Uri
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Request
import okio.Buffer
import java.io.IOException

/**
 * Utility functions for extracting data from OkHttp Request.
 */
object RequestUtils {

    @JvmStatic
    fun queryToMap(url: HttpUrl): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // queryParameter returns the first decoded value, so a repeated key keeps only its first
        // value. A key with no value, such as "?flag", yields null and is left out.
        for (key in url.queryParameterNames()) {
            val value = url.queryParameter(key)
            if (value != null) {
                map[key] = value
            }
        }
        return map
    }

    @JvmStatic
    fun headersToMap(headers: Headers): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // Repeated header names collapse to one entry, and the later value wins.
        for (i in 0 until headers.size()) {
            val key = headers.name(i)
            val value = headers.value(i)
            map[key] = value
        }
        return map
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readBody(request: Request): ByteArray? {
        return if (request.body() != null) {
            val buffer = Buffer()
            request.body()!!.writeTo(buffer)
            buffer.readByteArray()
        } else {
            null
        }
    }

    @JvmStatic
    fun getPathFromUrl(url: String): String {
        val uri = Uri.parse(url)
        val path = uri.path
        if (path != null) {
            // Only one leading slash is removed, so "//a" becomes "/a". A URL with no path gives
            // the empty string.
            return if (path.startsWith("/")) path.substring(1) else path
        }
        return ""
    }
}
