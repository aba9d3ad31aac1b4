package com.renvozo.chic.basecamera.config

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.fragment.BaseChicCameraFragment
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.chic.camera.CameraInitializer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Opens the camera screen of a camera type as the shop does: its owner registered as the base
 * start-up job registers it, its material downloaded, then BaseCameraActivity.launch.
 */
object CameraTypeScreen {

    fun open(cameraName: String, owner: ConfigParser, materialId: String): Pair<BaseCameraActivity, BaseChicCameraFragment?> {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        CameraInitializer.initialized = false
        ChicCameraConfigManager.registerOwner(cameraName, owner)
        val material = ShopMaterial(materialId)
        runBlocking { ChicDB.db.shopMaterialDao().insertMaterials(listOf(material)) }

        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        BaseCameraActivity.launch(caller, material)
        assertEquals(cameraName, ChicCameraConfigManager.cameraName)
        val intent = waitFor { shadowOf(caller).nextStartedActivity }
        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return camera to camera.supportFragmentManager.findFragmentById(R.id.fl_chic_camera) as? BaseChicCameraFragment
    }

    /** The next camera screen starts as after a fresh install: capsule recorded, nothing applied. */
    fun reset() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        CameraPrefs.setRecordedCameraName("capsule")
        ChicCameraConfigManager.setCamera("", "")
        ChicCameraConfigManager::class.java.getDeclaredField("appliedCameraName").apply { isAccessible = true }
            .set(ChicCameraConfigManager, "")
    }

    private fun <T> waitFor(get: () -> T?): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
