package com.renvozo.webview.protocol.proxy

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Puts the page's headers and the web view's user agent on a proxied request.
 */
class RequestHeaderInterceptor(
    private val params: RequestProxyProtocol.RequestParams,
    private val userAgent: String?,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        params.headers?.forEach { (name, value) -> builder.header(name, value) }
        if (!userAgent.isNullOrEmpty()) {
            builder.header("User-Agent", userAgent)
        }
        return chain.proceed(builder.build())
    }
}
