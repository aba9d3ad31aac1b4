package com.renvozo.chic.basecamera.config

import android.os.Looper
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.fragment.BaseChicCameraFragment
import com.renvozo.chic.basecamera.helper.CaptureSaveManager
import com.renvozo.chic.basecamera.widget.NormalCameraButton
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.chic.utils.prefs.GuidePrefs
import com.renvozo.library.ai.ImageHubManager
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.chic.camera.CameraInitializer
import com.renvozo.meipaimv.Mp4Fixture
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Opens the camera screen of a camera type as the shop does: its owner registered as the base
 * start-up job registers it, its material downloaded, then BaseCameraActivity.launch; and resets
 * the process-wide camera choice between tests.
 */
object CameraTypeScreen {

    /**
     * Opens [cameraName]'s screen on [materialId] and waits for its camera fragment's views. An online
     * material has no owner: [setup] marks it online.
     */
    fun open(cameraName: String, owner: ConfigParser?, materialId: String, setup: ShopMaterial.() -> Unit = {}): Pair<BaseCameraActivity, BaseChicCameraFragment?> {
        owner?.let { ChicCameraConfigManager.registerOwner(cameraName, it) }
        val material = ShopMaterial(materialId).apply(setup)
        runBlocking { ChicDB.db.shopMaterialDao().insertMaterials(listOf(material)) }

        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        BaseCameraActivity.launch(caller, material)
        assertEquals(cameraName, ChicCameraConfigManager.cameraName)
        val intent = waitFor { shadowOf(caller).nextStartedActivity }
        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java, intent).setup().get()
        // The material is checked on the IO scope; the camera fragment comes back on the main thread.
        val fragment = waitFor {
            (camera.supportFragmentManager.findFragmentById(R.id.fl_chic_camera) as? BaseChicCameraFragment)
                ?.takeIf { it.getBottomFragment()?.view != null }
        }
        return camera to fragment
    }

    /**
     * Opens [cameraName]'s camera on [materialId] at its first use, the material's guide video (4 s) downloaded: the
     * guide shows. Returns the screen, its camera fragment (before the guide lets the bottom bar in) and the video.
     */
    fun openGuide(cameraName: String, owner: ConfigParser, materialId: String): Triple<BaseCameraActivity, BaseChicCameraFragment, File> {
        val material = ShopMaterial(materialId)
        File(material.currentConfigurationPath).apply { parentFile!!.mkdirs() }
            .writeText("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict/></plist>")
        val guide = File(material.currentUnZipPath, "UISources/open_material_iphoneX.mp4").apply { parentFile!!.mkdirs() }
        Mp4Fixture.write(guide, 4000, 720, 1280, 0)
        ChicCameraConfigManager.registerOwner(cameraName, owner)
        // First use: the prefs, kept for the process, don't hold an earlier test's "guide seen".
        GuidePrefs.setCameraGuideShown(cameraName, true)
        runBlocking { ChicDB.db.shopMaterialDao().insertMaterials(listOf(material)) }
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        BaseCameraActivity.launch(caller, material)
        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java,
            waitFor { shadowOf(caller).nextStartedActivity }).setup().get()
        val fragment = waitFor {
            camera.supportFragmentManager.findFragmentById(R.id.fl_chic_camera) as? BaseChicCameraFragment
        }
        return Triple(camera, fragment, guide)
    }

    /** Waits until [camera]'s preview has started (before, its camera key and shutter take nothing) and returns its shutter. */
    fun waitForPreview(camera: BaseCameraActivity): NormalCameraButton =
        waitFor { camera.findViewById<NormalCameraButton?>(R.id.camera_button)?.takeIf { it.listener.isPreviewStarted } }

    /** Presses [camera]'s camera key once its preview has started and waits for the gallery's [count]th photo. */
    fun shoot(camera: BaseCameraActivity, count: Int): ChicConfirmInfo {
        waitForPreview(camera)
        camera.onKeyDown(KeyEvent.KEYCODE_CAMERA, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA))
        return waitFor { runBlocking { ChicDB.db.chicConfirmInfoDao().getAllInfos() }.takeIf { it.size == count }?.last() }
    }

    /**
     * Plays the main looper's clock on until [done] holds, at most [ms] of it, in 50 ms steps; each step
     * gives work on real threads (IO coroutines, picture decoding, video export) 20 ms of real time.
     */
    fun <T> playFor(ms: Long, done: () -> T?): T {
        repeat((ms / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            done()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("not within $ms ms")
    }

    /**
     * The one reset of every camera test (use it as `@Before @After fun reset() = CameraTypeScreen.reset()`):
     * a fresh process after a fresh install. Capsule recorded, nothing chosen or applied, no camera type
     * registered and no config cached, the camera SDK not started, no countdown, no photo in the gallery,
     * no gallery's config left for the captures, no preview's hub handed on.
     */
    fun reset() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        ImageHubManager.getInstance().release()
        CameraInitializer.initialized = false
        CameraPrefs.delayCaptureTime = 0
        CameraPrefs.setRecordedCameraName("capsule")
        CameraPrefs.currentOnlineId = ""
        ChicCameraConfigManager.setCamera("", "")
        for (name in listOf("appliedCameraName", "appliedMaterialId")) field(name).set(ChicCameraConfigManager, "")
        for (name in listOf("cameraOwners", "configCache", "materialConfigs")) (field(name).get(ChicCameraConfigManager) as MutableMap<*, *>).clear()
        CaptureSaveManager.resetCameraConfig()
        // The database outlives a test's application: the gallery starts empty.
        val rows = ChicDB.db.chicConfirmInfoDao()
        runBlocking { rows.getAllInfos().forEach { rows.deleteInfo(it) } }
    }

    private fun field(name: String) = ChicCameraConfigManager::class.java.getDeclaredField(name).apply { isAccessible = true }

    fun <T> waitFor(get: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
