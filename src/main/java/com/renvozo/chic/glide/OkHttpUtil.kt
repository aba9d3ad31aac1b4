/*
 * Holds one OkHttpClient, built on first access with 10-second connect, read and write timeouts
 * and system DNS; Kotlin's default synchronized lazy makes concurrent first callers share a single
 * instance.
 */
package com.renvozo.chic.glide

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Dns

object OkHttpUtil {
    private val sharedClientLazy = lazy {
        OkHttpClient.Builder().apply {
            connectTimeout(10000L, TimeUnit.MILLISECONDS)
            readTimeout(10000L, TimeUnit.MILLISECONDS)
            writeTimeout(10000L, TimeUnit.MILLISECONDS)
            dns(Dns.SYSTEM)
        }.build()
    }

    private val lazyClient: OkHttpClient
        get() = sharedClientLazy.value

    @JvmStatic
    val sharedClient: OkHttpClient
        get() = lazyClient
}
