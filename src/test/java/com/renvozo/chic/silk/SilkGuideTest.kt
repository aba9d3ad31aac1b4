/*
 * Drives the silk camera's first-use guide with a shadow accelerometer and the shadow main looper.
 * The test opens the guide and waits for the shake hint and the playing clip. It checks that no
 * camera bottom bar appears while the clip loops. It then sends two accelerometer readings as a
 * shake, checks that the hint hides at once, and waits for the bottom bar.
 */
package com.renvozo.chic.silk

import android.app.Application
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.silk.config.SilkCameraConfigFactory
import com.renvozo.chic.silk.confirm.SilkBottomFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SilkGuideTest {

    @Before @After
    fun reset() = CameraTypeScreen.reset()

    /**
     * Unlike lofi's tap, silk's guide asks for a shake: the clip loops under the shake hint until the
     * phone is shaken, then runs to its end and fades into the camera.
     */
    @Test
    fun firstUseLoopsTheGuideUntilAShakeThenOpensTheCamera() {
        // The accelerometer is added to the shadow sensor manager before the guide opens, so the
        // guide has a sensor to listen to.
        val sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }
        val (camera, fragment, _) = CameraTypeScreen.openGuide("silk", SilkCameraConfigFactory(), "10002")

        // The hint is taken only once the guide container is visible.
        val hint = CameraTypeScreen.playFor(1000) { camera.findViewById<View>(R.id.silk_guide_container)?.takeIf { it.visibility == View.VISIBLE } }
        // Past the guide segment's end (700 ms) the clip loops; the camera waits.
        CameraTypeScreen.playFor(2000) { fragment.videoComponent?.takeIf { it.isPlaying() } }
        // Another 1.5 s of main-looper time passes with no bottom bar, showing the camera keeps
        // waiting until there is a shake.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertNull(fragment.getBottomFragment())

        // Each reading goes to every listener registered on the shadow sensor manager.
        fun accelerate(x: Float) =
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, 0f, 0f)).build())
        accelerate(0f)
        // A real pause separates the resting reading from the strong one, so the two samples are
        // not sent back to back.
        Thread.sleep(120)
        accelerate(40f)
        // The hint is already gone right after the shake event, before any looper idling.
        assertEquals(View.GONE, hint.visibility)
        // After the shake, the clip runs on. The bottom bar, with its view created, is awaited for
        // up to 5000 ms.
        val bottom = CameraTypeScreen.playFor(5000) { fragment.getBottomFragment()?.takeIf { it.view != null } }
        assertTrue(bottom is SilkBottomFragment)
    }
}
