/*
 * Attaches the SDK's current access token to outgoing OkHttp requests as a header, and lets
 * individual requests opt out or supply their own token first.
 */
package com.renvozo.library.account.api

import com.renvozo.library.account.open.AccountSdkFacade
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * access token 拦截器
 */
internal class AccessTokenInterceptor : Interceptor {

    /**
     * 为请求添加 `Access-Token` 头，使用当前 Access Token
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val accessToken = AccountSdkFacade.getAccessToken()
        val request = chain.request()
        val skipAccessToken = request.header("Skip-Access-Token")
        // Any non-empty Skip-Access-Token value opts out: only that marker header is stripped, and
        // no token is added.
        val newRequest: Request = if (!skipAccessToken.isNullOrEmpty()) {
            //忽略token时需移除标识头
            RequestHeaderUtil.removeHeader(request, "Skip-Access-Token")
        } else {
            val hasAccessToken = !request.header("Access-Token").isNullOrEmpty()
            // A token already on the request is kept as is, and a null or empty current token
            // leaves the request unchanged.
            if (hasAccessToken || accessToken.isNullOrEmpty()) {
                request
            } else {
                RequestHeaderUtil.addHeader(
                    request,
                    "Access-Token",
                    accessToken
                )
            }
        }

        return chain.proceed(newRequest)
    }
}
