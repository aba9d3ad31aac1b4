/*
 * Opens chic links in PushSchemeActivity through the base class's open helper and checks which
 * screen each one reaches. openedScreen supplies the class name that is compared. Consent is set
 * explicitly in each test, because the same link leads to different screens with and without it.
 */
package com.renvozo.chic.push

import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.privacy.PrivacyHelper
import com.renvozo.chic.startup.SplashActivity
import com.renvozo.chic.startup.openedScreen
import com.renvozo.chic.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushSchemeActivityTest : PushSchemeTest() {

    @Test
    fun deepLinkReachesItsScreenOnceAgreed() {
        PrivacyHelper.INSTANCE.setAgreed(true)
        assertEquals(BaseCameraActivity::class.java.name, openedScreen(open("chic://openapp")))
        // The url parameter is a percent-encoded https address, and the webview host sends it to
        // WebViewActivity.
        assertEquals(WebViewActivity::class.java.name, openedScreen(open("chic://webview?url=https%3A%2F%2Fchic.example%2Fhelp.html")))
        // A link without a host just opens the camera.
        assertEquals(BaseCameraActivity::class.java.name, openedScreen(open("chic:///")))
    }

    @Test
    fun withoutConsentTheLinkGoesToTheSplashScreen() {
        // With consent cleared, the link goes to the splash screen instead of its target.
        PrivacyHelper.INSTANCE.setAgreed(false)
        val scheme = open("chic://openapp")
        assertEquals(SplashActivity::class.java.name, openedScreen(scheme))
        // The scheme activity finishes itself once it has handed off to the splash screen.
        assertTrue(scheme.isFinishing)
    }
}
