/*
 * Turns each subscription API call into an OkHttp request and reports the parsed result to a
 * RequestCallback. A subclass supplies the endpoint path, its own params through buildParams and
 * any extras through buildExtraParams. request merges these with the shared client params and
 * sends them as a query string or a form body. It then checks the HTTP status and the JSON "code"
 * and parses "data" into the requested class. The app id, gid and access token held in the
 * companion are shared by every request and read each time a request is built.
 */
package com.renvozo.library.mtsub.core.api

import android.os.Handler
import android.os.Looper
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.callback.RequestCallback
import com.renvozo.library.mtsub.core.gson.GsonHelper
import com.renvozo.library.mtsub.core.net.MTSubscriptionServerException
import com.renvozo.library.mtsub.core.net.NetworkClient
import com.renvozo.library.mtsub.facade.config.SubEnvironment
import com.renvozo.library.mtsub.statistics.Logger2
import java.io.Closeable
import java.io.IOException
import java.util.concurrent.Executors
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.FormBody
import org.json.JSONObject

/**
 * Base for subscription API calls. execute() runs request() off the main thread; request() waits
 * for the response on the calling thread and reports through onSuccess or onError, whose
 * callbacks run on the main thread.
 */
internal abstract class SubRequest constructor(
    private val apiPath: String
) {

    /**
     * Shared by all requests, so each setter changes what every later request sends.
     */
    companion object {
        init {
            MediaType.parse("application/json")
        }

        private var appId: String? = null
        private var debug = false
        private var gid = ""
        private var accessToken: String? = null
        /**
         * A single worker thread, so calls started through execute run one at a time in the order
         * they were submitted.
         */
        private val executor = Executors.newSingleThreadExecutor()
        /**
         * Bound to the main looper, so every callback posted through it runs on the main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        fun setAppId(appId: String?) {
            this.appId = appId
        }

        fun setDebug(debug: Boolean) {
            this.debug = debug
        }

        fun setGid(gid: String) {
            this.gid = gid
        }

        fun setAccessToken(token: String?) {
            accessToken = token
        }
    }

    private val baseUrl: String

    init {
        val host = when (SubEnvironment.getEnvironment()) {
            MTSubAppOptions.ApiEnvironment.BETA -> "http://beta.api.sub.example"
            MTSubAppOptions.ApiEnvironment.PRE -> "http://pre.api.sub.example"
            MTSubAppOptions.ApiEnvironment.ONLINE -> "https://api-sub.example"
            MTSubAppOptions.ApiEnvironment.DEV -> "http://dev.api.sub.example"
        }
        this.baseUrl = host + this.apiPath
    }

    val path: String
        get() = apiPath

    protected abstract fun buildParams(): Map<String, String>

    /** The name the request is logged and traced under. */
    protected abstract fun getTag(): String

    /** Told the sent params and whether the call succeeded, before the callback runs. */
    protected abstract fun applyCache(params: HashMap<String, String>, isSuccess: Boolean)

    /**
     * Receives the already merged params; whatever it returns is added last and overwrites keys of
     * the same name.
     */
    protected open fun buildExtraParams(params: Map<String, String>): HashMap<String, String> = HashMap()

    /**
     * client_app_id and gid are sent only when set: a null app id or an empty gid leaves the key
     * out.
     */
    open fun baseParams(): HashMap<String, String> = HashMap<String, String>().apply {
        appId?.let { put("client_app_id", it) }
        if (gid.isNotEmpty()) put("gid", gid)
    }

    /**
     * applyCache runs on the request thread before the callback is posted, so tracing records the
     * outcome before the caller hears of it.
     */
    protected open fun <T> onError(params: HashMap<String, String>, errorCode: String, message: String, callback: RequestCallback<T>) {
        Logger2.debug(getTag(), "error $errorCode $message")
        applyCache(params, false)
        mainHandler.post { callback.onError(ErrorData(errorCode, message)) }
    }

    protected open fun <T> onSuccess(params: HashMap<String, String>, data: T, callback: RequestCallback<T>) {
        applyCache(params, true)
        mainHandler.post { callback.onSuccess(data) }
    }

    /**
     * Always sends a GET with the params in the query string; a form POST needs a direct call to
     * request with isForm true.
     */
    fun <T> execute(requestCallback: RequestCallback<T>, cls: Class<T>) {
        executor.execute { request(requestCallback, cls, false) }
    }

    fun <T> request(requestCallback: RequestCallback<T>, cls: Class<T>, isForm: Boolean) {
        val builder = Request.Builder()
        var responseBody: Response? = null
        try {
            var params2 = buildParams()
            // An empty map means the subclass rejected its input, so error 10003 is reported with
            // no params and nothing is sent.
            if (params2.isEmpty()) {
                onError(HashMap(), "10003", "参数不合法", requestCallback)
                return
            } else {
                // The merge order sets precedence: base params go in first, subclass params
                // overwrite them, and extras overwrite both.
                val params = baseParams()
                params.putAll(params2)
                params2 = buildExtraParams(params)
                params.putAll(params2)
                if (isForm) {
                    builder.url(baseUrl)
                    addFormParams(builder, params)
                } else {
                    // Parameters go into the query string
                    val httpUrl = HttpUrl.parse(baseUrl)
                    val urlBuilder = httpUrl?.newBuilder()
                    val iterator = params.entries.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next() as Map.Entry<*, *>
                        val key = entry.key as String
                        val value = entry.value as String
                        urlBuilder?.addQueryParameter(key, value)
                    }
                    builder.url(urlBuilder.toString())
                    builder.get()
                }
                addHeaders(builder)
                val request = builder.build()
                // Blocks the current thread until the response arrives.
                responseBody = NetworkClient.getClient().newCall(request).execute()
                val code = responseBody.code()
                // A non-200 status is thrown and ends in the catch below as error 10003 carrying
                // the exception text.
                if (code != 200) {
                    throw MTSubscriptionServerException(code, responseBody)
                } else {
                    val body = responseBody.body()
                    var responseStr = ""
                    // These defaults are reported only when the response body is null.
                    var errorCode = "10005"
                    var msg = "responseBody is null"
                    if (body != null) {
                        responseStr = body.string()
                        Logger2.debug("response", "url:$baseUrl \n params:$params \n response:$responseStr")
                        val json = JSONObject(responseStr)
                        // Only code 0 counts as success; any other value takes error_code and
                        // message from the JSON.
                        if (json.getInt("code") == 0) {
                            // A body without a "data" field is parsed as a whole
                            val data = if (!json.has("data")) {
                                GsonHelper.fromJson(responseStr, cls)
                            } else {
                                GsonHelper.fromJson(json.getString("data"), cls)
                            }
                            // A parse that yields null is reported as error 10003 and is not
                            // passed to onSuccess.
                            if (data != null) {
                                onSuccess(params, data, requestCallback)
                            } else {
                                onError(params, "10003", "data is null", requestCallback)
                            }
                            return
                        } else {
                            // If either field is missing, getString throws and the catch reports
                            // 10003 instead.
                            errorCode = json.getString("error_code")
                            msg = json.getString("message")
                        }
                    }
                    onError(params, errorCode, msg, requestCallback)
                }
            }
        } catch (e: Exception) {
            // Any failure in the try block, including malformed JSON, is reported with an empty
            // params map, so applyCache does not see what was sent.
            onError(HashMap(), "10003", e.toString(), requestCallback)
        } finally {
            // Runs on every path, including the early returns, so the response is closed once it
            // exists.
            closeQuietly(responseBody)
        }
    }

    /**
     * Null entries are skipped, and an IOException from close is printed, not thrown.
     */
    private fun closeQuietly(vararg closeables: Closeable?) {
        for (closeable in closeables) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Sends every param as a form field in a POST body.
     */
    @Throws(IOException::class)
    protected open fun addFormParams(requestBuilder: Request.Builder, params: Map<String, String>) {
        val formBuilder = FormBody.Builder()
        val iterator = params.entries.iterator()
        while (iterator.hasNext()) {
            val e = iterator.next() as Map.Entry<*, *>
            formBuilder.add(e.key as String, e.value as String)
        }
        requestBuilder.post(formBuilder.build())
    }

    /**
     * Subclasses call this first and then add their own headers, such as sw8; Access-Token is sent
     * only when a token is set.
     */
    protected open fun addHeaders(requestBuilder: Request.Builder) {
        requestBuilder.header("Content-Type", "application/json")
        accessToken?.let { requestBuilder.header("Access-Token", it) }
    }
}
