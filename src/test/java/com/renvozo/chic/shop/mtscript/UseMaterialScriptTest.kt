/*
 * Checks that a useMaterial command from a material page downloads the material's zip, reports
 * completion to the page through its JavaScript bridge, and then starts the camera screen.
 * openMaterialPage and awaitStartedScreen are shared with UpdateMaterialScriptTest in the same
 * package. The first builds a WebViewActivity around the material, and the second polls until that
 * page starts an activity.
 */
package com.renvozo.chic.shop.mtscript

import android.app.Application
import android.net.Uri
import android.os.Looper
import com.renvozo.apiserver.TestApiServer
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.beanparser.ParserRegistrar
import com.renvozo.chic.framework.R
import com.renvozo.chic.mtscript.factory.ScriptFactoryManager
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.startup.forgetTheStart
import com.renvozo.chic.webview.MaterialHolder
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.chic.webview.WebViewParams
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.core.CommonWebView
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The material's page in the web view, its scripts registered and its zip (an empty configuration)
 * served by the test server under the zip URL's name: the page and its web view.
 */
internal fun openMaterialPage(material: ShopMaterial): Pair<WebViewActivity, CommonWebView> {
    BaseApplication.setApplication(RuntimeEnvironment.getApplication())
    ParserRegistrar.INSTANCE.registerParsers()
    ScriptFactoryManager.registerFactory(MaterialScriptFactory())
    // Serves the zip under the URL's last path segment, so a zipUrl ending in /page.zip is
    // answered as page.zip; zipUrl must be set, or the !! throws.
    TestApiServer.answerMaterialZip(material.zipUrl!!.substringAfterLast('/'))
    // WebViewParams.current carries the material into the page and is set before the activity is
    // built.
    WebViewParams.current = WebViewParams("Film").apply { materialHolder = MaterialHolder(material) }
    val page = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
    return page to page.findViewById(R.id.web_view)
}

/** The download and unzip run off the main thread: waits up to 30 s for the page to start a screen. */
internal fun awaitStartedScreen(page: WebViewActivity) {
    val end = System.currentTimeMillis() + 30000
    // Peeking leaves the started intent in place for the caller's nextStartedActivity. After 30 s
    // of wall time the loop ends without failing, and the caller's assertions report it.
    while (shadowOf(page).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UseMaterialScriptTest {

    @After
    fun fresh() = forgetTheStart()

    @Test
    fun usingAMaterialNotOnThePhoneDownloadsItTellsThePageAndOpensTheCamera() {
        val material = ShopMaterial("page-film").apply {
            payType = ShopMaterial.PAY_TYPE_FREE
            zipUrl = TestApiServer.url + "/page.zip"
            newZipVersion = "1"
            currentZipVersion = "1"
        }
        val (page, webView) = openMaterialPage(material)

        // params is the URI-encoded JSON {"type":2}, the same value the update test sends.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "chic://useMaterial?params=" + Uri.encode("{\"type\":2}")))
        awaitStartedScreen(page)

        assertTrue(File(material.configurationPath).isFile)
        // lastLoadedUrl is the JavaScript the page received last: the download-complete event with
        // isDownloadSuccess true and isFreeTry false.
        assertEquals("javascript:WebviewJsBridge.dispatchEvent('_download_complete_', {isDownloadSuccess:true, isFreeTry: false})",
            shadowOf(webView).lastLoadedUrl)
        assertEquals(BaseCameraActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }
}
