package com.renvozo.chic.utils.mock

import com.renvozo.chic.utils.assetsource.AssetOpener
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Answers a request with the asset named by its path (without the leading slash), after
 * delayMillis; a request with no such asset goes on to the network.
 */
class MockResponseInterceptor(private val assetOpener: AssetOpener, private val delayMillis: Long) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val stream = assetOpener.open(request.url().encodedPath().removePrefix("/"))
            ?: return chain.proceed(request)
        val body = stream.use { it.readBytes() }
        Thread.sleep(delayMillis)
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(200)
            .message("OK")
            .body(ResponseBody.create(MediaType.parse("application/json"), body))
            .build()
    }
}
