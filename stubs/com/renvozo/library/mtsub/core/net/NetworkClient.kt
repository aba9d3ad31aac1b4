// Stand-in for the billing SDK's HTTP client: its calls are answered by the in-process server stand-in, nothing leaves the machine.
package com.renvozo.library.mtsub.core.net

import okhttp3.OkHttpClient

object NetworkClient {

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor(SubscriptionServerStandIn).build()
    }

    fun getClient(): OkHttpClient = okHttpClient
}
