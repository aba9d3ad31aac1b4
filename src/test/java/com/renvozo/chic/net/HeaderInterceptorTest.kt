/*
 * Sends a GET through HeaderInterceptor, and optionally further interceptors after it, to a last
 * interceptor that captures the outgoing request and answers 200 in process. The tests check that
 * Access-Token appears only once a login bean is saved, that common query params are added next to
 * the caller's own, and that sig is a SHA-256 hex over the last path segment, app id, sigTime,
 * token and the remaining query values.
 */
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
import java.security.MessageDigest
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
    private fun sent(vararg more: Interceptor): Request {
        // The terminal interceptor sets this value, and it is read once execute returns, because
        // the call runs on this thread.
        var sent: Request? = null
        val client = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor())
            .apply { more.forEach { addInterceptor(it) } }
            .addInterceptor(Interceptor { chain ->
                sent = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("text/plain"), "")).build()
            })
            .build()
        // The empty body is closed at once; only the captured request is used.
        client.newCall(Request.Builder().url("http://127.0.0.1/api/list?page=1").build()).execute().close()
        return sent!!
    }

    @Test
    fun addsTheAccessTokenOfTheSignedInUserAndTheCommonParams() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val signedOut = sent()
        // With no saved login the header is absent, while the caller's page=1 is kept and
        // os_type=android is added.
        assertNull(signedOut.header("Access-Token"))
        assertEquals("1", signedOut.url().queryParameter("page"))
        assertEquals("android", signedOut.url().queryParameter("os_type"))

        val login = AccountSdkLoginConnectBean()
        login.uid = "7"
        login.access_token = "token-7"
        // Saving the bean under the current session token makes the next request carry token-7.
        AppInfoUtil.saveLoginConnectBean(login, AccountSdkFacade.getSessionToken())
        assertEquals("token-7", sent().header("Access-Token"))
    }

    @Test
    fun theSignatureCoversTheSignedInUsersTokenAndTheQueryValues() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val login = AccountSdkLoginConnectBean()
        login.uid = "8"
        login.access_token = "token-8"
        AppInfoUtil.saveLoginConnectBean(login, AccountSdkFacade.getSessionToken())
        // As CommonRetrofit chains them: the signature goes on what the header interceptor sent.
        val url = sent(SigInterceptor()).url()
        // Values follow the order of the names in the url, skipping sig, sigTime and sigVersion,
        // because the digest depends on this order.
        val values = url.queryParameterNames().filter { !it.startsWith("sig") }.map { url.queryParameter(it) }
        // Checked as the server would: over the last path segment, the app id, the time, the token and the values.
        val digest = MessageDigest.getInstance("SHA-256")
        (listOf("list", "YOUR_SIG_APP_ID", url.queryParameter("sigTime"), "token-8") + values).forEach { digest.update(it!!.toByteArray()) }
        // The parts are fed as bytes with no separators, and the result is written as two
        // lowercase hex digits per byte.
        assertEquals(digest.digest().joinToString("") { "%02x".format(it) }, url.queryParameter("sig"))
        assertEquals("1.0", url.queryParameter("sigVersion"))
    }
}
