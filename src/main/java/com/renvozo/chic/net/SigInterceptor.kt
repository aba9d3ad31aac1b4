/*
 * Signs GET and POST requests. It gathers the Access-Token header value, the query parameter
 * values and the form field values into one list. SigEntity.generatorSig then computes a signature
 * from the last path segment and that list. The interceptor appends sig, sigTime and sigVersion as
 * query parameters for GET or as form fields for POST. Only values go into the list, never names,
 * and always in that order.
 */
package com.renvozo.chic.net

import android.net.Uri
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.secret.SigEntity
import java.io.IOException
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class SigInterceptor : Interceptor {
    private val accessTokenHeader = "Access-Token"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        val sigPaths = generateSignature(request)
        // Requests with any other method, or a result that is not exactly three strings, go on
        // unchanged.
        if (sigPaths != null && sigPaths.size == 3) {
            val method = request.method()
            if ("GET" == method) {
                val urlBuilder = request.url().newBuilder()
                urlBuilder.addQueryParameter("sig", sigPaths[0])
                urlBuilder.addQueryParameter("sigTime", sigPaths[1])
                urlBuilder.addQueryParameter("sigVersion", sigPaths[2])
                builder.url(urlBuilder.build())
            } else if ("POST" == method) {
                // Existing form fields are copied first, in order, and the three signature fields
                // come last. As in HeaderInterceptor, a POST must carry a FormBody.
                val formBuilder = FormBody.Builder()
                val body = request.body() as FormBody
                val sizeOfRequestBody = body.size()
                if (sizeOfRequestBody > 0) {
                    for (i in 0 until sizeOfRequestBody) {
                        formBuilder.add(body.name(i), body.value(i))
                    }
                }
                formBuilder.add("sig", sigPaths[0])
                formBuilder.add("sigTime", sigPaths[1])
                formBuilder.add("sigVersion", sigPaths[2])
                builder.post(formBuilder.build())
            }
        }
        val signedRequest = builder.build()
        Debug.d("SigInterceptor", "添加SIG后的URL:${signedRequest.url()}")
        return chain.proceed(signedRequest)
    }

    private fun generateSignature(request: Request): Array<String>? {
        val headers = request.headers()
        var index = 0
        val accessTokens = getAccessTokenHeaders(headers)
        var size = accessTokens.size
        val method = request.method()
        val urlRequest = request.url()
        val pathSegmentList = urlRequest.queryParameterNames()
        val countOfPathSegment = urlRequest.querySize()
        var countOfRequestBody = 0
        val requestBody = request.body()
        if ("POST" == method) {
            if (requestBody is FormBody) {
                countOfRequestBody = requestBody.size()
            }
        }
        // Sized as token count plus query size plus form field count. For example, one token, two
        // query parameters and three form fields give six slots, filled in that order.
        val paramList = arrayOfNulls<String>(size + countOfPathSegment + countOfRequestBody)
        for (accessToken in accessTokens) {
            paramList[index++] = accessToken
        }
        for (name in pathSegmentList) {
            val item = urlRequest.queryParameter(name)
            paramList[index++] = item
        }
        if (countOfRequestBody > 0) {
            val body = request.body() as FormBody?
            for (j in 0 until countOfRequestBody) {
                paramList[index++] = body!!.value(j)
            }
        }
        val path = extractPath(urlRequest.toString())
        return try {
            val sigEntity = SigEntity.generatorSig(
                path,
                paramList,
                "YOUR_SIG_APP_ID",
                BaseApplication.getApplication()
            )
            arrayOf(sigEntity.sig, sigEntity.sigTime, sigEntity.sigVersion)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            // When signing throws, three "0" values are returned. They still pass the size check
            // in intercept and are attached to the request.
            arrayOf("0", "0", "0")
        }
    }

    private fun getAccessTokenHeaders(headers: Headers): MutableList<String> {
        // At most one Access-Token value goes into the signature, and an empty or missing header
        // adds nothing.
        val accessToken = headers[accessTokenHeader] ?: ""
        return if (accessToken.isNotEmpty()) {
            mutableListOf(accessToken)
        } else {
            mutableListOf()
        }
    }

    /**
     * Keeps only the part of the path after its last slash, so a path of /v2/base/config gives
     * config. A URL with no path gives an empty string.
     */
    fun extractPath(url: String): String {
        var path = Uri.parse(url).path ?: return ""
        if (path.contains("/")) {
            path = path.substring(path.lastIndexOf("/") + 1)
        }
        return path
    }
}
