package com.renvozo.chic.silk

import android.app.Application
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.basecamera.fragment.BaseChicCameraFragment
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.silk.config.SilkCameraConfigFactory
import com.renvozo.chic.silk.confirm.SilkBottomFragment
import com.renvozo.chic.utils.prefs.GuidePrefs
import com.renvozo.meipaimv.Mp4Fixture
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SilkGuideTest {

    @Before @After
    fun reset() = CameraTypeScreen.reset()

    private fun <T> playFor(ms: Long, done: () -> T?): T {
        repeat((ms / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            done()?.let { return it }
            Thread.sleep(2)
        }
        throw AssertionError("not within $ms ms")
    }

    /**
     * Unlike lofi's tap, silk's guide asks for a shake: the clip loops under the shake hint until the
     * phone is shaken, then runs to its end and fades into the camera.
     */
    @Test
    fun firstUseLoopsTheGuideUntilAShakeThenOpensTheCamera() {
        val sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }
        val material = ShopMaterial("10002")
        File(material.currentConfigurationPath).apply { parentFile!!.mkdirs() }
            .writeText("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict/></plist>")
        Mp4Fixture.write(File(material.currentUnZipPath, "UISources/open_material_iphoneX.mp4").apply { parentFile!!.mkdirs() }, 4000, 720, 1280, 0)
        ChicCameraConfigManager.registerOwner("silk", SilkCameraConfigFactory())
        GuidePrefs.setCameraGuideShown("silk", true)
        runBlocking { ChicDB.db.shopMaterialDao().insertMaterials(listOf(material)) }
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        BaseCameraActivity.launch(caller, material)
        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java,
            CameraTypeScreen.waitFor { shadowOf(caller).nextStartedActivity }).setup().get()
        val fragment = CameraTypeScreen.waitFor {
            camera.supportFragmentManager.findFragmentById(R.id.fl_chic_camera) as? BaseChicCameraFragment
        }

        val hint = playFor(1000) { camera.findViewById<View>(R.id.silk_guide_container)?.takeIf { it.visibility == View.VISIBLE } }
        // Past the guide segment's end (700 ms) the clip loops; the camera waits.
        playFor(2000) { fragment.videoComponent?.takeIf { it.isPlaying() } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertNull(fragment.getBottomFragment())

        fun accelerate(x: Float) =
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, 0f, 0f)).build())
        accelerate(0f)
        Thread.sleep(120)
        accelerate(40f)
        assertEquals(View.GONE, hint.visibility)
        val bottom = playFor(5000) { fragment.getBottomFragment()?.takeIf { it.view != null } }
        assertTrue(bottom is SilkBottomFragment)
    }
}
