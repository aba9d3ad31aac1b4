package com.renvozo.chic.scheme.host

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.scheme.SchemeManager
import com.renvozo.chic.scheme.factory.SchemeFactoryManager
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.library.application.BaseApplication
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
@Config(application = Application::class)
class HostSchemeFactoryTest {

    @Test
    fun appHostsOpenTheCameraAndWebviewOpensItsUrl() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        SchemeFactoryManager.registerFactory(HostSchemeFactory())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun started(link: String): String? {
            SchemeManager.executeScheme(activity, null, Uri.parse(link), -1, null)
            // The camera is opened once its config is checked off the main thread.
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idle()
                shadowOf(activity).nextStartedActivity?.let { return it.component?.className }
                Thread.sleep(20)
            }
            return null
        }

        assertEquals(BaseCameraActivity::class.java.name, started("chic://openapp"))
        assertEquals(BaseCameraActivity::class.java.name, started("chic://home"))
        assertEquals(WebViewActivity::class.java.name, started("chic://webview?url=https%3A%2F%2Fexample.com"))
        assertFalse(SchemeManager.executeScheme(activity, null, Uri.parse("chic://nothing"), -1, null))
    }
}
