package com.renvozo.chic.glide

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.p

object OkHttpUtil {
    /**
     * Built on first use and then shared by every caller.
     */
    private val sslSkipSafeCheckOkClientLazy = lazy {
        OkHttpClient.Builder().apply {
            e(10000L, TimeUnit.MILLISECONDS)
            o(10000L, TimeUnit.MILLISECONDS)
            r(10000L, TimeUnit.MILLISECONDS)
            g(p.a)
        }.c()
    }

    private val lazyClient: OkHttpClient
        get() = sslSkipSafeCheckOkClientLazy.value

    @JvmStatic
    val sslSkipSafeCheckOkClient: OkHttpClient
        get() = lazyClient
}
