package com.renvozo.webview.core

import android.app.Activity
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommonWebViewBridgeTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val webView = CommonWebView(activity).also {
        CommonWebView.initEnvironmentWithSystemCore(activity.application)
        activity.setContentView(it)
    }

    /** Sends a page's command as the page does (navigating to it) and waits for the answer. */
    private fun command(host: String, handler: Int, params: String): String {
        val url = "mtcommand://$host?handler=$handler&params=" + Uri.encode(params)
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url))
        repeat(50) {
            ShadowLooper.idleMainLooper()
            val answer = shadowOf(webView).lastLoadedUrl ?: ""
            if (answer.contains("\"handler\":\"$handler\"")) return answer
            Thread.sleep(20)
        }
        return shadowOf(webView).lastLoadedUrl ?: ""
    }

    @Test
    fun storageCommandsAnswerThePage() {
        command("setStorage", 1, """{"scope":"shop","key":"k","value":"v1"}""")
        val answer = command("getStorage", 2, """{"scope":"shop","key":"k"}""")
        assertTrue(answer, answer.startsWith("javascript:WebviewJsBridge.postMessage("))
        assertTrue(answer, answer.contains("\"value\":\"v1\""))
        assertTrue(answer, answer.contains("\"code\":0"))
    }

    @Test
    fun missingKeyOrValueAndUnknownCommandAreRefused() {
        assertTrue(command("getStorage", 3, """{"scope":"shop"}""").contains("\"code\":422"))
        assertTrue(command("getStorage", 4, """{"scope":"shop","key":"none"}""").contains("\"code\":404"))
        assertEquals(null, com.renvozo.webview.mtscript.ProtocolRouter.route(activity, webView, Uri.parse("mtcommand://nothing")))
    }
}
