package com.renvozo.chic.basecamera.activity

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import java.time.Duration
import java.io.File
import kotlinx.coroutines.runBlocking
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.fragment.BaseChicCameraFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.dialog.CameraDialogChain
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.setting.SettingsActivity
import com.renvozo.chic.utils.prefs.AppPrefs
import com.renvozo.chic.utils.prefs.GuidePrefs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseCameraActivityTest {

    /** A fresh process: no camera applied yet, the camera SDK not started, no countdown set. */
    @Before @After
    fun reset() = CameraTypeScreen.reset()

    @Test
    fun launchDefaultOpensTheCameraScreen() {
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        BaseCameraActivity.launchDefault(caller)
        // The camera's parameters are checked on the IO scope; the start comes back on the main thread.
        val intent: Intent = CameraTypeScreen.waitFor { shadowOf(caller).nextStartedActivity }
        assertEquals(BaseCameraActivity::class.java.name, intent.component?.className)

        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java, intent).setup().get()
        // With no material, the camera fragment comes after the config check on the IO scope.
        val fragment = CameraTypeScreen.waitFor { camera.supportFragmentManager.findFragmentById(R.id.fl_chic_camera) }
        assertTrue(fragment is BaseChicCameraFragment)
        assertNotNull(camera.findViewById(R.id.camera_button))

        // A volume key acts as the shutter: the save progress shows while the picture is taken.
        camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.album_progress_container).visibility)

        // The first back press only warns; a second one within two seconds sends the task back.
        later()
        camera.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(camera.getString(R.string.home_back_confirm_tips), ShadowToast.getTextOfLatestToast())
        assertFalse(shadowOf(camera).isTaskMovedToBack)
        later()
        camera.onBackPressed()
        assertTrue(shadowOf(camera).isTaskMovedToBack)
        assertFalse(camera.isFinishing)
    }

    @Test
    fun aShutterPressSavesThePhotoAndRecordsIt() {
        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java).setup().get()
        // The capture is saved on the IO scope as a JPEG in the camera's folder and recorded in the
        // confirm table; the bottom bar's progress goes away.
        val info = CameraTypeScreen.shoot(camera, 1)
        assertEquals(File(ChicCameraConfig.instance.getOutputDir()), File(info.path).parentFile)
        assertTrue(info.path.endsWith(".jpg") && File(info.path).length() > 0)
        assertTrue(info.width > 0 && info.height > 0)
        CameraTypeScreen.waitFor { (camera.findViewById<View>(R.id.album_progress_container).visibility == View.GONE).takeIf { it } }
    }

    @Test
    fun aNewThemeIsAnnouncedOnceWhenTheCameraStarts() {
        CameraDialogChain::class.java.getDeclaredField("firstShow").apply { isAccessible = true }.setBoolean(null, true)
        runBlocking {
            ChicDB.db.shopMaterialDao().insertMaterials(listOf(ShopMaterial("10004").apply { isNewRemind = true }))
        }
        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java).setup().get()
        // The materials load on the IO scope; then the start dialogs get their turn.
        CameraTypeScreen.waitFor { camera.supportFragmentManager.findFragmentByTag("NewCameraThemeDialog10004") }
        assertFalse(GuidePrefs.isNewCameraThemeDialogShown("10004"))
    }

    @Test
    fun theMoreCameraStripListsTheCamerasAndBackClosesIt() {
        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        camera.setPreviewEnabled(true, false)
        val list = CameraTypeScreen.waitFor {
            camera.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_more_camera)
                ?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        }
        // At least the capsule camera and the shop entry.
        assertTrue(list.adapter!!.itemCount >= 2)
        later()
        camera.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(camera.supportFragmentManager.findFragmentByTag("BaseMoreCameraFragment")!!.isVisible)
    }

    /** Flip stops the camera and opens the other one, which shoots; a second flip switches back. */
    @Test
    fun flipOpensTheOtherCameraWhichShootsAndFlipsBack() {
        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java).setup().get()
        val preview = CameraTypeScreen.waitFor { camera.supportFragmentManager.findFragmentById(R.id.fl_chic_camera) as? BaseChicCameraFragment }
            .getPreviewFragment()!!.getViewModel()
        // isFaceDetectSupported: the open camera is the front one.
        val front = preview.isFaceDetectSupported()
        later(500)
        camera.findViewById<View>(R.id.iv_switch).performClick()
        assertEquals(!front, preview.isFaceDetectSupported())
        CameraTypeScreen.shoot(camera, 1)
        later(500)
        camera.findViewById<View>(R.id.iv_switch).performClick()
        assertEquals(front, preview.isFaceDetectSupported())
    }

    /** The camera's settings button opens Settings; back from it, the camera screen resumes and the shutter gives a picture again. */
    @Test
    fun backFromSettingsTheShutterGivesAPictureAgain() {
        val screen = Robolectric.buildActivity(BaseCameraActivity::class.java).setup()
        CameraTypeScreen.shoot(screen.get(), 1)
        later(500)
        screen.get().findViewById<View>(R.id.iv_more).performClick()
        val intent = shadowOf(screen.get()).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component?.className)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent)
        screen.pause()
        settings.setup()
        screen.stop()
        settings.get().onBackPressed()
        assertTrue(settings.get().isFinishing)
        settings.pause()
        screen.restart().resume()
        settings.stop().destroy()
        CameraTypeScreen.shoot(screen.get(), 2)
    }

    /** A camera screen opened after the first one closed shows its camera fragment. */
    @Test
    fun aSecondCameraScreenShowsItsCamera() {
        Robolectric.buildActivity(BaseCameraActivity::class.java).setup().pause().stop().destroy()
        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(camera.supportFragmentManager.findFragmentById(R.id.fl_chic_camera) is BaseChicCameraFragment)
    }

    /** Under native graphics a shot carries the camera's preview import picture (java.io opened for its decoding). */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aShotCarriesThePreviewImportPicture() {
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "import.png")
        picture.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        AppPrefs.isSupportPreviewImportPic = true
        AppPrefs.previewImportPicPath = picture.path
        try {
            val info = CameraTypeScreen.shoot(Robolectric.buildActivity(BaseCameraActivity::class.java).setup().get(), 1)
            assertEquals(64 to 48, info.width to info.height)
        } finally {
            AppPrefs.isSupportPreviewImportPic = false
        }
    }

    /** Lets [ms] pass on both clocks; the default 300 ms gets past the 200 ms back-press throttle. */
    private fun later(ms: Long = 300) {
        Thread.sleep(ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }
}
