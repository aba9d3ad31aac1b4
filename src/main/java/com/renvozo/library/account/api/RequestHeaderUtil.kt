package com.renvozo.library.account.api

import okhttp3.Request

/**
 * Copies of a request with one header added or removed.
 */
internal object RequestHeaderUtil {
    fun addHeader(request: Request, name: String, value: String): Request =
        request.newBuilder().header(name, value).build()

    fun removeHeader(request: Request, name: String): Request =
        request.newBuilder().removeHeader(name).build()
}
