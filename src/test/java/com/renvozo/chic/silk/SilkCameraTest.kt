package com.renvozo.chic.silk

import android.app.Application
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.silk.config.SilkCameraConfigFactory
import com.renvozo.chic.silk.config.SilkFragmentProvider
import com.renvozo.chic.silk.confirm.SilkBottomFragment
import com.renvozo.chic.silk.confirm.SilkCameraFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SilkCameraTest {

    @After
    fun tearDown() = CameraTypeScreen.reset()

    @Test
    fun silkMaterialOpensTheSilkCameraWithItsBottomBar() {
        val (camera, fragment) = CameraTypeScreen.open("silk", SilkCameraConfigFactory(), "10002")
        val config = ChicCameraConfigManager.findConfig()
        assertEquals("silk", config.cameraName)
        assertTrue(config.fragmentFactory is SilkFragmentProvider)
        assertTrue(fragment is SilkCameraFragment)
        assertTrue(fragment!!.getBottomFragment() is SilkBottomFragment)
        assertNotNull(camera.findViewById(R.id.album_container_bg))
        assertNotNull(camera.findViewById(R.id.camera_button))
    }
}
