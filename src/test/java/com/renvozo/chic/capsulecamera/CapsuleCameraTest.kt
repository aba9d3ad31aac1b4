package com.renvozo.chic.capsulecamera

import android.app.Application
import android.os.Looper
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.capsulecamera.config.CapsuleCameraConfigFactory
import com.renvozo.chic.capsulecamera.fragment.CapsuleBottomFragment
import com.renvozo.chic.capsulecamera.fragment.CapsuleCameraFragment
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.chic.camera.CameraInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CapsuleCameraTest {

    @After
    fun forgetTheCamera() {
        // The chosen, applied and recorded camera outlive the test: the next test starts with none applied.
        ChicCameraConfigManager.setCamera("capsule", "")
        CameraPrefs.setRecordedCameraName("capsule")
        for (name in listOf("appliedCameraName", "appliedMaterialId")) {
            ChicCameraConfigManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(ChicCameraConfigManager, "")
        }
        // The capsule owner registered here would otherwise serve the next tests' camera.
        for (name in listOf("cameraOwners", "configCache", "materialConfigs")) {
            val map = ChicCameraConfigManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(ChicCameraConfigManager) as MutableMap<*, *>
            map.remove("capsule")
            map.remove("10008")
        }
    }

    /** Material 10008 opens the capsule camera, registered as the app's base init job does. */
    @Test
    fun material10008OpensTheCapsuleCamera() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        CameraInitializer.initialized = false
        CameraPrefs.delayCaptureTime = 0
        ChicCameraConfigManager.registerOwner("capsule", CapsuleCameraConfigFactory())
        val material = ShopMaterial("10008")
        runBlocking { ChicDB.db.shopMaterialDao().insertMaterials(listOf(material)) }
        ChicCameraConfigManager.setCameraFromMaterial(material)
        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java).setup().get()
        val bottom = waitFor {
            camera.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<CapsuleBottomFragment>().firstOrNull()?.takeIf { it.view != null }
        }
        assertEquals("capsule", ChicCameraConfigManager.findConfig().cameraName)
        assertTrue(camera.supportFragmentManager.findFragmentById(com.renvozo.chic.basecamera.R.id.fl_chic_camera) is CapsuleCameraFragment)
        assertNotNull(bottom.requireView().findViewById(R.id.switch_capsule))
    }

    private fun <T> waitFor(get: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
