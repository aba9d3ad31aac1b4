package com.renvozo.chic.push

import android.content.Intent
import android.net.Uri
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.privacy.PrivacyHelper
import com.renvozo.chic.startup.SplashActivity
import com.renvozo.chic.startup.forgetTheStart
import com.renvozo.chic.startup.openedScreen
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.apiserver.TestApiServer
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushSchemeActivityTest {

    companion object {
        /** The app's startup jobs call the app's API: the test server on this machine answers. */
        @JvmStatic @BeforeClass
        fun server() { TestApiServer.url }
    }

    @After
    fun fresh() = forgetTheStart()

    private fun open(link: String): PushSchemeActivity =
        Robolectric.buildActivity(PushSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()

    @Test
    fun deepLinkReachesItsScreenOnceAgreed() {
        PrivacyHelper.INSTANCE.setAgreed(true)
        assertEquals(BaseCameraActivity::class.java.name, openedScreen(open("chic://openapp")))
        assertEquals(WebViewActivity::class.java.name, openedScreen(open("chic://webview?url=https%3A%2F%2Fchic.example%2Fhelp.html")))
        // A link without a host just opens the camera.
        assertEquals(BaseCameraActivity::class.java.name, openedScreen(open("chic:///")))
    }

    @Test
    fun withoutConsentTheLinkGoesToTheSplashScreen() {
        PrivacyHelper.INSTANCE.setAgreed(false)
        val scheme = open("chic://openapp")
        assertEquals(SplashActivity::class.java.name, openedScreen(scheme))
        assertTrue(scheme.isFinishing)
    }
}
