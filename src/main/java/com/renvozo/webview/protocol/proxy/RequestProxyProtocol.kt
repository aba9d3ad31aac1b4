/*
 * Relays an HTTP request described by the page in a web view through OkHttp and sends the outcome
 * back to the page. execute parses RequestParams, and performRequest builds a fresh client
 * (timeouts, shared cookie jar, app interceptors, header and signing interceptors) and a request.
 * It then enqueues the call on the view's IO scope and suspends until it finishes. Success or
 * failure becomes a ResponseMeta plus ProxyResponse, delivered through evaluateJavascript with
 * handlerCode. Response cookies go into one companion-object jar shared by every instance, and
 * both of its methods are synchronized.
 */
package com.renvozo.webview.protocol.proxy

import android.app.Activity
import android.net.Uri
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.renvozo.library.sign.SigningInterceptor
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.network.ContinuationCallback
import com.renvozo.webview.utils.GsonProvider
import com.renvozo.webview.utils.UnProguard
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class RequestProxyProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    BaseProtocol(activity, commonWebView, protocolUri) {
    override fun execute(): Boolean {
        requestParams(object : ParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                // Only exceptions thrown while building the client or request land here, such as
                // an invalid url rejected by Request.Builder.url, and they are reported as 400;
                // network failures are handled inside performRequest's coroutine.
                try {
                    performRequest(model)
                } catch (e: Exception) {
                    evaluateJavascript(JavascriptCall(
                        handlerCode,
                        ResponseMeta(
                            400,
                            e.toString(),
                            model
                        )
                    ))
                }
            }
        })
        // The result reaches the page later through evaluateJavascript, so this value does not
        // reflect whether the request succeeded.
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    class RequestParams : UnProguard {
        @SerializedName("url")
        var url: String = ""
        @SerializedName("header")
        var headers: Map<String, String>? = null
        @SerializedName("data")
        var data: Map<String, JsonElement>? = null
        @SerializedName("timeout")
        var timeout: Long = 10000
        @SerializedName("responseType")
        var responseType: String? = null
        var method = "GET"

        /**
         * Form encoding is chosen only when some header value equals the exact string; a
         * Content-Type of "application/x-www-form-urlencoded; charset=utf-8" does not match, so
         * the body is still sent as JSON.
         */
        val json: Boolean
            get() = headers == null || !headers!!.containsValue("application/x-www-form-urlencoded")
    }

    /**
     * A new client is built for every request so that this request's timeout applies; application
     * interceptors run in the order added, so signing sees the request after the earlier
     * interceptors have changed it.
     */
    private fun buildHttpClient(params: RequestParams, view: CommonWebView): OkHttpClient {
        val httpBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
        httpBuilder.eventListenerFactory(ProxyProfiler)
        httpBuilder.cookieJar(cookieJar)

        // The same value bounds each phase and the whole call, so the default 10000 means 10
        // seconds for connect, read, write and overall.
        httpBuilder.connectTimeout(params.timeout, TimeUnit.MILLISECONDS)
        httpBuilder.readTimeout(params.timeout, TimeUnit.MILLISECONDS)
        httpBuilder.writeTimeout(params.timeout, TimeUnit.MILLISECONDS)
        httpBuilder.callTimeout(params.timeout, TimeUnit.MILLISECONDS)

        appCommandScriptListener.getCookies().forEach { httpBuilder.addInterceptor(it) }

        // 请求头
        val userAgent = view.settings.userAgentString
        httpBuilder.addInterceptor(RequestHeaderInterceptor(params, userAgent))

        // 加签
        val appId = appCommandScriptListener.getSdkConfig()
        httpBuilder.addInterceptor(SigningInterceptor(activity, appId))

        return httpBuilder.build()
    }

    private fun buildRequest(params: RequestParams): Request {
        val requestBuilder = Request.Builder()

        requestBuilder.url(params.url)

        // A method not among these five adds nothing, so the builder keeps OkHttp's default of
        // GET.
        if ("GET" == params.method) {
            requestBuilder.get()
        } else if ("POST" == params.method) {
            requestBuilder.post(buildRequestBody(params))
        } else if ("PUT" == params.method) {
            requestBuilder.put(buildRequestBody(params))
        } else if ("DELETE" == params.method) {
            requestBuilder.delete(buildRequestBody(params))
        } else if ("PATCH" == params.method) {
            requestBuilder.patch(buildRequestBody(params))
        }

        return requestBuilder.build()
    }

    private fun buildRequestBody(params: RequestParams): RequestBody {
        return if (params.json) {
            // The body is the JSON text of data, "{}" when data is null, created with no media
            // type.
            RequestBody.create(
                null,
                GsonProvider.getGson().toJson(params.data ?: emptyMap<String, JsonElement>())
            )
        } else {
            FormBody.Builder().apply {
                // Primitives are sent as their raw text, so JSON "a" becomes a and 1 becomes 1;
                // objects, arrays and JsonNull are sent as their JSON text, for example {"x":1} or
                // null.
                params.data?.forEach { (name, value) -> add(name, if (value.isJsonPrimitive) value.asString else value.toString()) }
            }.build()
        }
    }

    private fun performRequest(params: RequestParams) {
        // With no web view, nothing is sent and the page receives no callback.
        val view = webView ?: return
        val httpClient = buildHttpClient(params, view)
        val request = buildRequest(params)
        val call = httpClient.newCall(request)

        view.viewScope.launch(Dispatchers.IO) {
            val (meta, response) = try {
                // The coroutine suspends until the enqueued call completes through
                // ContinuationCallback, with either a Response or an exception.
                val response = suspendCancellableCoroutine<Response> { continuation ->
                    call.enqueue(ContinuationCallback(continuation))
                }

                // ProxyResponse reads the whole body in its constructor, so building it inside the
                // try sends read errors to the same mapping as connection errors.
                ResponseMeta(
                    params = params
                ) to ProxyResponse(response, params.responseType, ProxyProfiler.profile(call))
            } catch (e: Exception) {
                // DNS failures and refused connections map to 503, and InterruptedIOException,
                // which covers socket timeouts, maps to 408; these types do not overlap, so the
                // order does not matter, and anything else maps to 400.
                val res = when (e) {
                    // java.net.UnknownHostException: No address associated with hostname
                    is UnknownHostException -> {
                        503 to e
                    }

                    // Connection refused (Connection refused)
                    is ConnectException -> {
                        503 to e
                    }

                    // timeout
                    is InterruptedIOException -> {
                        408 to e
                    }

                    else -> {
                        400 to e
                    }
                }

                // The profile is still collected for a failed call, and the response part carries
                // no data, status or headers.
                ResponseMeta(
                    code = res.first,
                    message = res.second.toString(),
                    params = params
                ) to ProxyResponse(null, params.responseType, ProxyProfiler.profile(call))
            }

            evaluateJavascript(JavascriptCall(handlerCode, meta, response))
        }
    }

    /**
     * Serialized by Gson, this object is the response payload handed to the page, with its keys
     * taken from the SerializedName values.
     */
    private class ProxyResponse(
        response: Response?,
        responseType: String?,
        profile: ProxyProfiler.Profile
    ) {

        @SerializedName(value = "data")
        private var data: Any? = null

        @SerializedName(value = "statusCode")
        private var statusCode: Int? = null

        @SerializedName(value = "header")
        private var headers: Map<String, String>? = null

        @SerializedName(value = "cookies")
        private var cookies: List<String>? = null

        @SerializedName(value = "profile")
        private val profile: ProxyProfiler.Profile = profile

        init {
            // "arrayBuffer" keeps the raw bytes and any other type decodes the body to a string;
            // either way the body is read fully into memory, and it can only be read once.
            data = if ("arrayBuffer" == responseType) {
                response?.body()?.bytes()
            } else {
                response?.body()?.string()
            }
            statusCode = response?.code()

            // The header and cookie fields stay null when there is no response.
            response?.headers()?.let { headers ->
                val size = headers.size()
                val headerMap = hashMapOf<String, String>()
                val cookieList = arrayListOf<String>()
                for (i in 0 until size) {
                    // Each Set-Cookie value is kept in order; for other repeated names the map
                    // keeps only the last value, so two Vary headers leave just the second one.
                    if ("Set-Cookie".equals(headers.name(i), ignoreCase = true)) {
                        cookieList.add(headers.value(i))
                    } else {
                        headerMap[headers.name(i)] = headers.value(i)
                    }
                }

                this.headers = headerMap
                this.cookies = cookieList
            }
        }
    }

    companion object {
        private val cookieJar = object : CookieJar {
            // This list lives in the companion object, so every request made through this class
            // shares it for the life of the process.
            private val cookiesCache = arrayListOf<Cookie>()

            @Synchronized
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                // A cookie replaces any stored one with the same name, domain and path; when the
                // new one has already expired, the old one is removed and nothing is added, which
                // is how a server deletes a cookie.
                for (cookie in cookies) {
                    val cookies = cookiesCache.find {
                        cookie.name() == it.name() && cookie.domain() == it.domain() && cookie.path() == it.path()
                    }

                    if (cookies != null) {
                        cookiesCache.remove(cookies)
                    }

                    if (cookie.expiresAt() > System.currentTimeMillis()) {
                        cookiesCache.add(cookie)
                    }
                }
            }

            @Synchronized
            override fun loadForRequest(url: HttpUrl): List<Cookie> {
                // Cookie.matches applies the domain, path and secure rules; expiry is checked only
                // when saving, so a stored cookie that has expired since then is still returned.
                return cookiesCache.mapNotNull {
                    if (it.matches(url)) {
                        it
                    } else {
                        null
                    }
                }
            }
        }
    }
}
