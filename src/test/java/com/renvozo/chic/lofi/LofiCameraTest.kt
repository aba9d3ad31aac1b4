/*
 * Opens the lofi camera for material 10010 through CameraTypeScreen and checks the config it
 * registers: named "lofi", built with LofiFragmentFactory, and showing a LofiGuideFragment whose
 * bottom fragment is LofiGuideSetting. CameraTypeScreen is reset before and after each test, so no
 * camera state carries over between tests.
 */
package com.renvozo.chic.lofi

import android.app.Application
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.lofi.config.LofiCameraConfigProvider
import com.renvozo.chic.lofi.config.LofiFragmentFactory
import com.renvozo.chic.lofi.guide.LofiGuideFragment
import com.renvozo.chic.lofi.guide.LofiGuideSetting
import com.renvozo.chic.room.entity.ShopMaterial
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LofiCameraTest {

    @Before @After
    fun reset() = CameraTypeScreen.reset()

    /** Material 10010 opens the lofi camera, its config built from the material's configuration.plist. */
    @Test
    fun material10010OpensTheLofiCamera() {
        // The plist must exist at the material's current configuration path before the camera
        // opens; an empty dict is enough for this case.
        val plist = File(ShopMaterial("10010").currentConfigurationPath)
        plist.parentFile!!.mkdirs()
        plist.writeText("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict/></plist>")
        val (_, fragment) = CameraTypeScreen.open("lofi", LofiCameraConfigProvider(), "10010")

        val config = ChicCameraConfigManager.findConfig()
        assertEquals("lofi", config.cameraName)
        assertTrue(config.fragmentFactory is LofiFragmentFactory)
        assertTrue(fragment is LofiGuideFragment)
        // The !! cannot throw here, because the is-check on the line above has already failed the
        // test if fragment were null.
        assertTrue(fragment!!.getBottomFragment() is LofiGuideSetting)
    }
}
