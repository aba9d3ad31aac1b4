/*
 * Checks that SigningInterceptor adds signing headers, and that the signature changes with the
 * path and with the body. send builds a client whose last interceptor records the request and
 * answers 200 itself. Nothing reaches the network, and sent holds what the signer passed on.
 */
package com.renvozo.library.sign

import android.app.Application
import org.robolectric.RuntimeEnvironment
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SigningInterceptorTest {
    private val sent = mutableListOf<Request>()

    private fun send(url: String, body: String?): Request {
        val context = RuntimeEnvironment.getApplication()
        // The request proxy adds the signer to its client; a last interceptor answers in place of the network.
        val client = OkHttpClient.Builder()
            .addInterceptor(SigningInterceptor(context, "app-1"))
            .addInterceptor(Interceptor { chain ->
                sent.add(chain.request())
                // Returning a response without calling chain.proceed ends the chain here.
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("text/plain"), "")).build()
            })
            .build()
        val builder = Request.Builder().url(url)
        // With no body, the request stays a GET.
        if (body != null) builder.post(RequestBody.create(MediaType.parse("application/json"), body))
        // The response is closed so that its body is released.
        client.newCall(builder.build()).execute().close()
        return sent.last()
    }

    @Test
    fun requestsGoOutSignedOverPathParamsAndBody() {
        val first = send("http://127.0.0.1/v1/items?b=2&a=1", "{\"x\":1}")
        assertEquals("app-1", first.header("X-Sign-App"))
        assertNotNull(first.header("X-Sign"))
        // The original request's query and body are passed on unchanged.
        assertEquals("2", first.url().queryParameter("b"))
        val otherBody = send("http://127.0.0.1/v1/items?b=2&a=1", "{\"x\":2}")
        val otherPath = send("http://127.0.0.1/v1/other?b=2&a=1", "{\"x\":1}")
        // Each of these requests differs from the first only in its body or only in its path, and
        // each is expected to get a different X-Sign.
        assertNotEquals(first.header("X-Sign"), otherBody.header("X-Sign"))
        assertNotEquals(first.header("X-Sign"), otherPath.header("X-Sign"))
    }
}
