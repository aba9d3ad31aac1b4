/*
 * Calls SchemeManager.executeScheme from a plain activity and reads back what it started. An https
 * link with a host opens WebViewActivity carrying the whole link. A link without a host, or a chic
 * link that no registered factory claims, returns false and starts nothing.
 */
package com.renvozo.chic.scheme

import android.app.Activity
import android.app.Application
import android.net.Uri
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.library.application.BaseApplication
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
class SchemeManagerTest {

    @Test
    fun plainWebLinkOpensTheWebViewAndUnknownHostIsRefused() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val link = "https://www.example.com/event?id=3"
        // executeScheme returns true only when it handled the link, which here means it started
        // the web view.
        assertTrue(SchemeManager.executeScheme(activity, null, Uri.parse(link), 0, null))
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, open.component?.className)
        // The init_url extra carries the link unchanged, query included.
        assertEquals(link, open.getStringExtra("init_url"))

        // a link without a host, and an app scheme no registered factory handles, start nothing
        assertFalse(SchemeManager.executeScheme(activity, null, Uri.parse("https:///x"), 0, null))
        assertFalse(SchemeManager.executeScheme(activity, null, Uri.parse("chic://nohandler"), 0, null))
        // nextStartedActivity consumes one recorded start, so null shows that neither refused call
        // started anything.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
