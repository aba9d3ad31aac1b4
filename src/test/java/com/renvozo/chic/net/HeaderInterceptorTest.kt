package com.renvozo.chic.net

import android.app.Application
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.library.application.BaseApplication
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HeaderInterceptorTest {

    /** Sends a GET through HeaderInterceptor and answers it in process; returns what would go out. */
    private fun sent(): Request {
        var sent: Request? = null
        val client = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(Interceptor { chain ->
                sent = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("text/plain"), "")).build()
            })
            .build()
        client.newCall(Request.Builder().url("http://127.0.0.1/api/list?page=1").build()).execute().close()
        return sent!!
    }

    @Test
    fun addsTheAccessTokenOfTheSignedInUserAndTheCommonParams() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val signedOut = sent()
        assertNull(signedOut.header("Access-Token"))
        assertEquals("1", signedOut.url().queryParameter("page"))
        assertEquals("android", signedOut.url().queryParameter("os_type"))

        val login = AccountSdkLoginConnectBean()
        login.uid = "7"
        login.access_token = "token-7"
        AppInfoUtil.saveLoginConnectBean(login, AccountSdkFacade.getSessionToken())
        assertEquals("token-7", sent().header("Access-Token"))
    }
}
