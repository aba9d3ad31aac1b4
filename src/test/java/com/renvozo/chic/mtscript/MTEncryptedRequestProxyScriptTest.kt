/*
 * Builds a real WebViewActivity and hands its WebViewClient both encrypted proxy urls, expecting
 * each to be claimed and neither to start another activity. It also checks
 * MTEncryptedRequestProxyScript.build, which turns a map into a query string. The application is
 * set and the uri factory registered before the activity is built.
 */
package com.renvozo.chic.mtscript

import android.app.Application
import android.net.Uri
import com.renvozo.chic.framework.R
import com.renvozo.chic.mtscript.factory.ScriptFactoryManager
import com.renvozo.chic.mtscript.uri.UriScriptFactory
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.core.CommonWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MTEncryptedRequestProxyScriptTest {

    @Test
    fun aPagesEncryptedRequestIsTakenByTheProxyScript() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        ScriptFactoryManager.registerFactory(UriScriptFactory())
        val page = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val webView = page.findViewById<CommonWebView>(R.id.web_view)
        // The GET and POST hosts get the same JSON params, escaped with Uri.encode, and
        // shouldOverrideUrlLoading must return true for each.
        for (host in listOf("encryptedgetproxy", "encryptedpostproxy")) {
            val params = "{\"url\":\"https://chic.example/api\",\"data\":{\"a\":\"1\",\"sign\":\"s\"}}"
            assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "chic://$host?params=" + Uri.encode(params)))
        }
        // Runs the work posted to the main looper, so any activity start it makes is recorded
        // before the null check.
        ShadowLooper.idleMainLooper()
        // Not handed on to another screen or app.
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun getQueryJoinsTheNonEmptyPairsEncoded() {
        assertNull(MTEncryptedRequestProxyScript.build(null))
        assertNull(MTEncryptedRequestProxyScript.build(hashMapOf("a" to "")))
        // Pairs with an empty key or value are dropped, so only a and b remain, and "x y&z" is
        // form-encoded to x+y%26z. Pair order is not fixed, which is why the parts are compared as
        // a set.
        val query = MTEncryptedRequestProxyScript.build(hashMapOf("a" to "1", "" to "x", "b" to "x y&z"))!!
        assertTrue(query.startsWith("?"))
        assertEquals(setOf("a=1", "b=x+y%26z"), query.removePrefix("?").split("&").toSet())
    }
}
