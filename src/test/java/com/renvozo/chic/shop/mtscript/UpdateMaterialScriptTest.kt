/*
 * Checks that an updateMaterial command from a material page downloads the zip when the material's
 * current version is behind newZipVersion, and does nothing when the two match. The same
 * ShopMaterial is sent twice. With both versions at 2, no zip request and no started screen may
 * follow. With the current version lowered to 1, the zip is fetched, the page is told through the
 * JavaScript bridge, and the camera screen starts.
 */
package com.renvozo.chic.shop.mtscript

import android.app.Application
import android.net.Uri
import android.os.Looper
import com.renvozo.apiserver.TestApiServer
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.startup.forgetTheStart
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateMaterialScriptTest {

    @After
    fun fresh() = forgetTheStart()

    @Test
    fun updatingAMaterialWithANewVersionDownloadsItTellsThePageAndOpensTheCamera() {
        // On the phone at version 2 already: the page's update asks for nothing.
        val material = ShopMaterial("update-film").apply {
            payType = ShopMaterial.PAY_TYPE_FREE
            zipUrl = TestApiServer.url + "/update-v2.zip"
            currentZipVersion = "2"
            newZipVersion = "2"
            currentDownloadState = 1
        }
        val (page, webView) = openMaterialPage(material)
        val update = "chic://updateMaterial?params=" + Uri.encode("{\"type\":2}")

        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, update))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The request list is read while holding its monitor, because the server may add to it
        // from its own thread; half a second of looper time gave the command its chance to fetch.
        assertFalse(synchronized(TestApiServer.server.requests) { "/update-v2.zip" in TestApiServer.server.requests })
        assertNull(shadowOf(page).peekNextStartedActivity())

        // Version 1 on the phone, 2 on the server: the update downloads version 2.
        material.currentZipVersion = "1"
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, update))
        awaitStartedScreen(page)

        assertEquals("2", material.currentZipVersion)
        assertTrue(File(material.configurationPath).isFile)
        assertEquals("javascript:WebviewJsBridge.dispatchEvent('_download_complete_', {isDownloadSuccess:true, isFreeTry: false})",
            shadowOf(webView).lastLoadedUrl)
        assertEquals(BaseCameraActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }
}
