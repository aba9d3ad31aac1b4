package com.renvozo.chic.capsulecamera

import android.app.Application
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.capsulecamera.config.CapsuleCameraConfigFactory
import com.renvozo.chic.capsulecamera.fragment.CapsuleBottomFragment
import com.renvozo.chic.capsulecamera.fragment.CapsuleCameraFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CapsuleCameraTest {

    @Before @After
    fun reset() = CameraTypeScreen.reset()

    /** Material 10008 opens the capsule camera, registered as the app's base init job does. */
    @Test
    fun material10008OpensTheCapsuleCamera() {
        val (_, fragment) = CameraTypeScreen.open("capsule", CapsuleCameraConfigFactory(), "10008")
        assertEquals("capsule", ChicCameraConfigManager.findConfig().cameraName)
        assertTrue(fragment is CapsuleCameraFragment)
        val bottom = fragment!!.getBottomFragment() as CapsuleBottomFragment
        assertNotNull(bottom.requireView().findViewById(R.id.switch_capsule))
    }
}
