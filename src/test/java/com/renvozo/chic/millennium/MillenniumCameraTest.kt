package com.renvozo.chic.millennium

import android.app.Application
import android.view.View
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.millennium.config.MillenniumCameraConfigProvider
import com.renvozo.chic.millennium.config.MillenniumFragmentProvider
import com.renvozo.chic.millennium.fragment.MillenniumBottomFragment
import com.renvozo.chic.millennium.fragment.MillenniumCameraFragment
import com.renvozo.chic.utils.DeviceLevelUtils
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.chic.utils.prefs.DevicePrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Forgets the device level DeviceLevelUtils keeps for the process, so its next read grades the device afresh. */
internal fun resetDeviceLevel() =
    DeviceLevelUtils::class.java.getDeclaredField("cachedLevel").apply { isAccessible = true }.set(null, -1)

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MillenniumCameraTest {

    @Before @After
    fun reset() {
        CameraTypeScreen.reset()
        resetDeviceLevel()
    }

    @Test
    fun millenniumMaterialOpensTheMillenniumCameraWithTheNextPreviewBorder() {
        CameraPrefs.millenniumPreviewBoxIndex = 3
        // The millennium material is listed only on devices of level 4260 or more.
        DevicePrefs.isNeedRecomputeDeviceNewLevel = false
        DevicePrefs.recordDeviceNewLevel = 4300
        resetDeviceLevel()
        val (camera, fragment) = CameraTypeScreen.open("millennium", MillenniumCameraConfigProvider(), "10009")
        val config = ChicCameraConfigManager.findConfig()
        assertEquals("millennium", config.cameraName)
        assertTrue(config.fragmentFactory is MillenniumFragmentProvider)
        assertTrue(fragment is MillenniumCameraFragment)
        assertTrue(fragment!!.getBottomFragment() is MillenniumBottomFragment)
        // The ready camera shows the stored border around the preview and steps on to the next, wrapping.
        assertNotNull(camera.findViewById<View>(R.id.v_camera_preview_mask_bg).background)
        assertEquals(0, CameraPrefs.millenniumPreviewBoxIndex)
    }
}
