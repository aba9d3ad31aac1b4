/*
 * Adds the Access-Token header when the account has a non-empty token. It also appends the common
 * parameters from RequestParams to the query of a GET or the form body of a POST before the
 * request continues down the chain. Requests with any other method get only the header.
 */
package com.renvozo.chic.net

import com.renvozo.chic.utils.RequestParams
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.util.Debug.Debug
import java.io.IOException
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeaderInterceptor(baseUrl: Boolean = true) : Interceptor {

    private fun addAccessToken(requestBuilder: Request.Builder) {
        val accessToken = AccountSdkFacade.getAccessToken() ?: ""
        if (accessToken.isNotEmpty()) {
            requestBuilder.addHeader("Access-Token", accessToken)
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val needAddParams = RequestParams.getCommonParams()
        // keys is an Enumeration that can be walked only once, and at most one of the branches
        // below consumes it.
        val keys = needAddParams.keys()
        val request = chain.request()
        val method = request.method()
        val builder = request.newBuilder()

        addAccessToken(builder)
        if ("GET" == method) {
            val urlBuilder = request.url().newBuilder()

            while (keys.hasMoreElements()) {
                val key = keys.nextElement()
                urlBuilder.addQueryParameter(key, needAddParams[key])
            }

            builder.url(urlBuilder.build())
        } else if ("POST" == method) {
            // The body is rebuilt as a form, with the existing fields copied first in order and
            // the common parameters after them. A POST here must therefore carry a FormBody, or
            // the cast fails.
            builder.addHeader("Content-Type", "application/x-www-form-urlencoded")
            val formBuilder = FormBody.Builder()
            val body = request.body() as FormBody
            val requestBodySize = body.size()
            if (requestBodySize > 0) {
                for (i in 0 until requestBodySize) {
                    formBuilder.add(body.name(i), body.value(i))
                }
            }
            // 添加其它公参
            while (keys.hasMoreElements()) {
                val key = keys.nextElement()
                // The !! throws if a listed key maps to no value.
                val value = needAddParams[key]!!
                formBuilder.add(key, value)
            }

            builder.post(formBuilder.build())
        }
        val response = chain.proceed(builder.build())
        Debug.d("HeadInterceptor", "添加公共参数(无SIG)后的URL:${response.request().url()}")
        return response
    }
}
