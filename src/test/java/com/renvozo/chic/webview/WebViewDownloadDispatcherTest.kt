/*
 * Checks that WebViewDownloadDispatcher passes download events to the page only for the group
 * holding the page's own material. WebViewParams.current names material m1 before the activity is
 * built. Events are then sent for a group with another material and for a group with m1, and the
 * shadow WebView's last loaded URL shows which javascript dispatchEvent call was made.
 */
package com.renvozo.chic.webview

import com.renvozo.chic.downloader.group.Group
import com.renvozo.chic.downloader.group.GroupDownloader
import com.renvozo.chic.framework.R
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.core.CommonWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WebViewDownloadDispatcherTest {

    @Test
    fun downloadEventsOfThePageMaterialReachThePage() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        // Set before the activity is built, so the activity and dispatcher see m1 as the page's
        // material.
        WebViewParams.current = WebViewParams("Film").apply { materialHolder = MaterialHolder(ShopMaterial("m1")) }
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val webView = activity.findViewById<CommonWebView>(R.id.web_view)
        val dispatcher = WebViewDownloadDispatcher(activity, webView)
        val page = shadowOf(webView)

        // Group g2 holds only m2, so its progress must not reach the page.
        val other = Group().apply { id = "g2"; putEntity("m2", ShopMaterial("m2")) }
        dispatcher.onGroupProgress(other, 40)
        // Captured right after the other group's event, for the check at the end.
        val before = page.lastLoadedUrl

        val group = Group().apply { id = "g1"; putEntity("m1", ShopMaterial("m1")) }
        dispatcher.onGroupProgress(group, 40)
        // Progress for the m1 group is sent as a _download_progress_ event carrying 40.
        assertEquals("javascript:WebviewJsBridge.dispatchEvent('_download_progress_', {progress:40})", page.lastLoadedUrl)
        // An error with an empty listener iterator and a null third argument is sent as
        // _download_complete_ with isDownloadSuccess false.
        dispatcher.onGroupError(group, mutableListOf<GroupDownloader.GroupListener>().listIterator(), null)
        assertEquals("javascript:WebviewJsBridge.dispatchEvent('_download_complete_', {isDownloadSuccess:false, isFreeTry: false})", page.lastLoadedUrl)
        // Another material's group sent nothing.
        assertFalse(before?.startsWith("javascript:") == true)
    }
}
