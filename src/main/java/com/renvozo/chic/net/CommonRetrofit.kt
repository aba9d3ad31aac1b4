/*
 * Holds lazily built, process-wide HTTP clients. The real Retrofit instance uses an OkHttp client
 * that adds common headers and parameters and, in one environment mode, a signature. A second,
 * mock client answers through MockResponseInterceptor using the asset opener.
 */
package com.renvozo.chic.net

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.mock.MockResponseInterceptor
import com.renvozo.chic.utils.assetsource.AssetOpener
import com.renvozo.library.application.BaseApplication
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object CommonRetrofit {
    private val okClient: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
        // HeaderInterceptor is added first, so SigInterceptor signs a request that already carries
        // the Access-Token header and the common parameters. SigInterceptor is added only when
        // AppSwitches.isNetEnvironmentEnabled() is false.
        builder.addInterceptor(HeaderInterceptor())
        if (!AppSwitches.isNetEnvironmentEnabled()) {
            builder.addInterceptor(SigInterceptor())
        }
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS)
        builder.build()
    }

    val retrofit: Retrofit by lazy {
        // The base URL is read once, on first access, so a later environment change does not reach
        // this instance.
        val server = ServerEnvironment.INSTANCE.getBaseUrl()
        val builder = Retrofit.Builder()
        builder.baseUrl(server)
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
        builder.client(okClient)
        builder.build()
    }

    private val mockOkClient: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(MockResponseInterceptor(assetOpener, 5))
        builder.build()
    }

    private val mockRetrofit: Retrofit by lazy {
        val builder = Retrofit.Builder()
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
        builder.baseUrl("http://example.com")
        builder.client(mockOkClient)
        builder.build()
    }

    /**
     * Returns null when the asset cannot be opened. Only this object can replace the opener, and
     * mockOkClient reads it when first built.
     */
    var assetOpener: AssetOpener = AssetOpener { assetName ->
        try {
            BaseApplication.getApplication().assets.open(assetName)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
        private set
}
