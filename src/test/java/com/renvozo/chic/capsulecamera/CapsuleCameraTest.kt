package com.renvozo.chic.capsulecamera

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.basecamera.viewmodel.ChicConfirmInfoModel
import com.renvozo.chic.capsulecamera.config.CapsuleCameraConfigFactory
import com.renvozo.chic.capsulecamera.fragment.CapsuleBottomFragment
import com.renvozo.chic.capsulecamera.fragment.CapsuleCameraFragment
import com.renvozo.chic.setting.SettingsActivity
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.chic.widget.camerabutton.BaseCameraButton
import com.renvozo.library.media.camera.render.mtee.ArKernel
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.renvozo.chic.basecamera.R as CameraR

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CapsuleCameraTest {

    @Before @After
    fun reset() = CameraTypeScreen.reset()

    /**
     * Material 10008 opens the capsule camera (registered as the app's base init job does), and the
     * camera screen's controls work, each through its view.
     */
    @Test
    fun material10008OpensTheCapsuleCameraAndItsControlsWork() {
        val (camera, fragment) = CameraTypeScreen.open("capsule", CapsuleCameraConfigFactory(), "10008")
        val config = ChicCameraConfigManager.findConfig()
        assertEquals("capsule", config.cameraName)
        assertTrue(fragment is CapsuleCameraFragment)
        assertNotNull((fragment!!.getBottomFragment() as CapsuleBottomFragment).requireView().findViewById(R.id.switch_capsule))
        val hub = fragment.getCameraViewModel()!!.cameraControlPanel.operator!!.cameraHub!!
        val looper = shadowOf(Looper.getMainLooper())
        // The top bar drops a tap within 500 ms of the one before.
        fun tap(id: Int) = Thread.sleep(510).also { camera.findViewById<View>(id).performClick(); looper.idle() }

        // Flash: off turns to torch on the camera, and the top bar keeps the mode in the config.
        tap(CameraR.id.iv_flash)
        assertEquals("torch", hub.getEnvironment().getCurrentFlashMode())
        assertEquals("torch", config.state)

        // Settings opens the settings screen.
        tap(CameraR.id.iv_more)
        assertEquals(SettingsActivity::class.java.name, shadowOf(camera).nextStartedActivity.component?.className)

        // Timer: the shutter counts 3, 2, 1 on the preview, then takes the picture.
        CameraPrefs.delayCaptureTime = 3
        camera.findViewById<BaseCameraButton>(CameraR.id.camera_button).simulateClick()
        looper.idle()
        val countdown = camera.findViewById<TextView>(CameraR.id.tv_delay)
        assertEquals("3", countdown.text.toString())
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals("1", countdown.text.toString())
        assertTrue(runBlocking { ChicConfirmInfoModel.queryAllChicConfirmInfo() }.isEmpty())
        looper.idleFor(Duration.ofSeconds(1))
        CameraTypeScreen.waitFor { runBlocking { ChicConfirmInfoModel.queryAllChicConfirmInfo() }.firstOrNull() }

        // Switch: the camera's stored facing turns over.
        val front = config.isAvailable
        tap(CameraR.id.iv_switch)
        assertEquals(!front, config.isAvailable)
    }

    /**
     * Opening the capsule camera applies the AR, makeup and filter of its effect config in assets; its light
     * switch turned off applies the config without the light (AR).
     */
    @Test
    fun theCapsuleCameraAppliesItsEffectConfigAndItsLightSwitchTakesTheLightAway() {
        val (_, fragment) = CameraTypeScreen.open("capsule", CapsuleCameraConfigFactory(), "10008")
        val kernel = fragment!!.getCameraViewModel()!!.cameraControlPanel.operator!!.cameraHub!!.getComponent(ArKernel::class.java)
        assertEquals("effect/capsule/ar/configuration.plist", CameraTypeScreen.waitFor { kernel.materials[4] })
        assertEquals("effect/capsule/makeup/configuration.plist", kernel.materials[21])
        assertEquals("effect/capsule/filter/filterConfig.plist", kernel.materials[2])

        val light = (fragment.getBottomFragment() as CapsuleBottomFragment).requireView().findViewById<View>(R.id.switch_capsule)
        light.performClick()
        CameraTypeScreen.waitFor { kernel.materials.takeIf { 4 !in it } }
        assertEquals("effect/capsule/filter/filterConfig.plist", kernel.materials[2])
        light.performClick()
        assertTrue(CapsuleBottomFragment.isCapsuleEnabled())
    }
}
