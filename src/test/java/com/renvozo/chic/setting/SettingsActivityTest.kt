package com.renvozo.chic.setting

import android.app.Activity
import android.app.Application
import android.widget.TextView
import com.renvozo.chic.data.bean.setting.SettingParams
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleSettingsApi
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(org.robolectric.RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsActivityTest {

    private fun openSettings(): SettingsActivity {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val camera = Robolectric.buildActivity(Activity::class.java).setup().get()
        LotusServices.getService(ModuleSettingsApi::class.java).goSettingsActivity(camera, SettingParams())
        val intent = shadowOf(camera).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component?.className)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        // A tap is a fresh action only past the 500 ms (wall clock) click throttle that all screens share.
        Thread.sleep(THROTTLE_MS)
        return settings
    }

    private val THROTTLE_MS = 510L

    @Test
    fun cameraSettingsButtonOpensSettingsWhoseSwitchWritesThePrefs() {
        val settings = openSettings()
        CameraPrefs.isBeautySwitchOn = true
        val beauty = settings.findViewById<TextView>(R.id.tv_beauty_switch)
        beauty.performClick()
        assertEquals(false, CameraPrefs.isBeautySwitchOn)
        assertEquals(settings.getString(R.string.settings_switch_off), beauty.text.toString())
        CameraPrefs.isBeautySwitchOn = true
    }

    @Test
    fun countdownChoiceIsStoredForTheCameraAndMarked() {
        val settings = openSettings()
        val choices = listOf(R.id.tv_delay_shot1, R.id.tv_delay_shot2, R.id.tv_delay_shot3).map { settings.findViewById<TextView>(it) }
        fun tap(index: Int) = Thread.sleep(THROTTLE_MS).also { choices[index].performClick() }
        // Each choice is what the camera's capture reads from CameraPrefs, and only it is marked.
        for ((index, seconds) in listOf(2 to 7, 1 to 3, 0 to 0)) {
            tap(index)
            assertEquals(seconds, CameraPrefs.delayCaptureTime)
            assertEquals(choices.indices.map { it == index }, choices.map { it.isSelected })
        }
    }
}
