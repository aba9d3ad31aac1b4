package com.renvozo.library.account.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the account API's Retrofit services for a host: createService sends the current access
 * token with each request, createBaseService sends the request as it is.
 */
object ApiServiceProvider {

    private val baseClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    private val tokenClient: OkHttpClient by lazy {
        baseClient.newBuilder().addInterceptor(AccessTokenInterceptor()).build()
    }

    @JvmStatic
    fun <T> createService(host: String, service: Class<T>): T = create(host, service, tokenClient)

    @JvmStatic
    fun <T> createBaseService(host: String, service: Class<T>): T = create(host, service, baseClient)

    private fun <T> create(host: String, service: Class<T>, client: OkHttpClient): T {
        return Retrofit.Builder()
            .baseUrl(if (host.endsWith("/")) host else "$host/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }
}
