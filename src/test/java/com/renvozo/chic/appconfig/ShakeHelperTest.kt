package com.renvozo.chic.appconfig

import android.Manifest
import android.app.Application
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Environment
import android.os.Looper
import android.view.View
import com.renvozo.chic.framework.R
import com.renvozo.chic.setting.SettingsActivity
import com.renvozo.library.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShakeHelperTest {

    @After
    fun debugToolsOff() {
        AppLocalConfig.waiting = false
        AppLocalConfig.values().forEach { it.value = null }
    }

    /**
     * In a debug build the start reads the config file (AppSwitches.init); with one on the phone a
     * shake opens the debug config, whose album-picture entry opens the camera frame screen.
     */
    @Test
    fun aShakeOpensTheDebugConfigAndItsCameraFrameScreen() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Config_Chic.jpg")
            .apply { parentFile!!.mkdirs() }.writeText("<resources/>")
        assertTrue(AppConfigDialog.loadConfigFromXml())
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }

        // The shake detector is made once the screen's main thread is idle.
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        fun accelerate(x: Float) =
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, 0f, 0f)).build())
        accelerate(0f)
        Thread.sleep(120)
        accelerate(40f)
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = screen.supportFragmentManager.findFragmentByTag("appDialog") as AppConfigDialog
        dialog.requireView().findViewById<View>(R.id.camera_ori_import).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(CameraOriBitmapProcessActivity::class.java.name, next.component?.className)
        val frameScreen = Robolectric.buildActivity(CameraOriBitmapProcessActivity::class.java, next).setup().get()
        assertEquals(View.INVISIBLE, frameScreen.findViewById<View>(R.id.btn_setting_path).visibility)
    }
}
