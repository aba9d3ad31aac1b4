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
class OpenWebViewScriptTest {

    @Test
    fun aPageOpensAnotherPageInTheWebViewScreen() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        ScriptFactoryManager.registerFactory(UriScriptFactory())
        val page = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val webView = page.findViewById<CommonWebView>(R.id.web_view)
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView,
            "chic://webview?params=" + Uri.encode("{\"url\":\"https://chic.example/help.html\"}"))
        // Idles the main looper, so the work the script posted runs before the started activity is
        // read.
        ShadowLooper.idleMainLooper()

        val next = shadowOf(page).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component?.className)
        // The JSON was escaped as a whole by Uri.encode, yet the extra holds the plain https url.
        assertEquals("https://chic.example/help.html", next.getStringExtra("init_url"))
    }
}
