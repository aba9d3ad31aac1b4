package com.renvozo.chic.scheme

import android.Manifest
import android.app.Application
import com.renvozo.chic.framework.R
import com.renvozo.chic.scheme.factory.SchemeFactoryManager
import com.renvozo.chic.scheme.host.HostSchemeFactory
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
class ChooseImageHandlerTest {

    /**
     * Registers HostSchemeFactory so that chic host links have a handler, then builds the web view
     * screen and returns it with its web view.
     */
    private fun page(): Pair<WebViewActivity, CommonWebView> {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        SchemeFactoryManager.registerFactory(HostSchemeFactory())
        val page = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        return page to page.findViewById(R.id.web_view)
    }

    @Test
    fun pageChoosingAnImageAsksForTheAlbumPermissionFirst() {
        val (page, webView) = page()
        // A return of true means the web view client took the link instead of loading it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "chic://chooseImage"))
        // The permission request is posted to the main looper, so it shows up only after idling.
        ShadowLooper.idleMainLooper()
        // Exactly one permission is requested: WRITE_EXTERNAL_STORAGE.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(page).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun withTheAlbumPermissionHeldNothingIsAsked() {
        // Granted before the page is built; a null lastRequestedPermission then means no request
        // was made at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (page, webView) = page()
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "chic://chooseImage")
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(page).lastRequestedPermission)
    }
}
