package com.renvozo.chic.utils.analytics

import android.app.Activity
import android.app.Application
import android.widget.TextView
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleSettingsApi
import com.renvozo.chic.setting.R
import com.renvozo.chic.data.bean.setting.SettingParams
import com.renvozo.chic.setting.SettingsActivity
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.library.analytics.AnalyticsReporter
import com.renvozo.library.analytics.g
import com.renvozo.library.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class AnalyticsWrapperTest {

    /** The analytics SDK's start, taken off for the test (as before the app starts it) and given back after. */
    private val started = g::class.java.getDeclaredField("builder").apply { isAccessible = true }
    private val startedBefore = started.get(null)

    private fun stopAnalytics() = started.set(null, null)

    @After
    fun tearDown() {
        started.set(null, startedBefore)
        CameraPrefs.isBeautySwitchOn = true
    }

    /**
     * The settings screen reports its page while shown and each switch's new value as an event,
     * but only once the analytics SDK has been started.
     */
    @Test
    fun settingsSwitchIsReportedWithItsValueOnlyOnceAnalyticsStarted() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        stopAnalytics()
        g.openPages.clear()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        LotusServices.getService(ModuleSettingsApi::class.java).goSettingsActivity(caller, SettingParams())
        val controller = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        ShadowLooper.idleMainLooper()
        val beauty = controller.get().findViewById<TextView>(R.id.tv_beauty_switch)
        fun events() = AnalyticsReporter.getEvents().filter { it.name == "click_meiyan_switch" }

        // A tap acts only past the click throttle that all screens share (500 ms, wall clock).
        Thread.sleep(510)
        val before = CameraPrefs.isBeautySwitchOn
        // The reporter keeps the events of earlier tests.
        val earlier = events().size
        beauty.performClick()
        assertEquals(!before, CameraPrefs.isBeautySwitchOn)
        assertEquals(earlier, events().size)

        g.s(app).l()
        Thread.sleep(510)
        beauty.performClick()
        assertEquals(listOf("after_value" to if (before) "1" else "0"), events().drop(earlier).single().params.map { it.key to it.value })
        assertTrue("settings" in g.openPages)
        controller.pause().stop()
        assertFalse("settings" in g.openPages)
    }
}
