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
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateMaterialScriptTest {

    @After
    fun fresh() = forgetTheStart()

    @Test
    fun updatingAMaterialWithANewVersionDownloadsItTellsThePageAndOpensTheCamera() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        ParserRegistrar.INSTANCE.registerParsers()
        ScriptFactoryManager.registerFactory(MaterialScriptFactory())
        ZipOutputStream(File(TestApiServer.root, "update-v2.zip").outputStream()).use {
            it.putNextEntry(ZipEntry("configuration.plist"))
            it.write("<plist version=\"1.0\"><array/></plist>".toByteArray())
        }
        // On the phone at version 2 already: the page's update asks for nothing.
        val material = ShopMaterial("update-film").apply {
            payType = ShopMaterial.PAY_TYPE_FREE
            zipUrl = TestApiServer.url + "/update-v2.zip"
            currentZipVersion = "2"
            newZipVersion = "2"
            currentDownloadState = 1
        }
        WebViewParams.current = WebViewParams("Film").apply { materialHolder = MaterialHolder(material) }
        val page = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val webView = page.findViewById<CommonWebView>(R.id.web_view)
        val update = "chic://updateMaterial?params=" + Uri.encode("{\"type\":2}")

        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, update))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(synchronized(TestApiServer.server.requests) { "/update-v2.zip" in TestApiServer.server.requests })
        assertNull(shadowOf(page).peekNextStartedActivity())

        // Version 1 on the phone, 2 on the server: the update downloads version 2.
        material.currentZipVersion = "1"
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, update))
        val end = System.currentTimeMillis() + 30000
        while (shadowOf(page).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }

        assertEquals("2", material.currentZipVersion)
        assertTrue(File(material.configurationPath).isFile)
        assertEquals("javascript:WebviewJsBridge.dispatchEvent('_download_complete_', {isDownloadSuccess:true, isFreeTry: false})",
            shadowOf(webView).lastLoadedUrl)
        assertEquals(BaseCameraActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }
}
