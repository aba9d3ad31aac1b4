package com.renvozo.chic.appconfig

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.utils.AlbumImportHelper
import com.renvozo.chic.utils.GallerySaveTest
import com.renvozo.chic.utils.prefs.AppPrefs
import org.junit.Before
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import com.renvozo.chic.framework.R
import com.renvozo.chic.setting.SettingsActivity
import com.renvozo.library.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import com.renvozo.chic.restartapp.RestartProcessService
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShakeHelperTest {

    @Before
    fun freshCamera() = CameraTypeScreen.reset()

    @After
    fun debugToolsOff() {
        CameraTypeScreen.reset()
        AppPrefs.isSupportPreviewImportPic = false
        AppPrefs.previewImportPicPath = ""
        AppLocalConfig.waiting = false
        AppLocalConfig.configFileInsertUri = null
        AppConfigDialog.setDialogShowing(false)
        AppLocalConfig.values().forEach { it.value = null }
    }

    /** With a config file on the phone, a shake on a screen opens the debug config. */
    private fun shakeOpensTheConfig(): Pair<SettingsActivity, AppConfigDialog> {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Config_Chic.jpg")
            .apply { parentFile!!.mkdirs() }.writeText("<resources/>")
        assertTrue(AppConfigDialog.loadConfigFromXml())
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }

        // The shake detector is made once the screen's main thread is idle.
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        fun accelerate(x: Float) =
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, 0f, 0f)).build())
        accelerate(0f)
        Thread.sleep(120)
        accelerate(40f)
        shadowOf(Looper.getMainLooper()).idle()

        return screen to screen.supportFragmentManager.findFragmentByTag("appDialog") as AppConfigDialog
    }

    /**
     * In a debug build the start reads the config file (AppSwitches.init); with one on the phone a
     * shake opens the debug config, whose album-picture entry opens the camera frame screen, where
     * an album picture is set to stand in for the camera's frame.
     */
    @Test
    fun aShakeOpensTheDebugConfigAndItsCameraFrameScreen() {
        val app = RuntimeEnvironment.getApplication()
        val (screen, dialog) = shakeOpensTheConfig()
        dialog.requireView().findViewById<View>(R.id.camera_ori_import).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(CameraOriBitmapProcessActivity::class.java.name, next.component?.className)
        val frameScreen = Robolectric.buildActivity(CameraOriBitmapProcessActivity::class.java, next).setup().get()
        assertEquals(View.INVISIBLE, frameScreen.findViewById<View>(R.id.btn_setting_path).visibility)

        // Switched on, the screen takes a picture from the album; once confirmed, the camera
        // shoots that picture in place of its frame.
        frameScreen.findViewById<View>(R.id.sbtn_mock).performClick()
        Thread.sleep(510)
        frameScreen.findViewById<View>(R.id.btn_setting_path).performClick()
        val album = shadowOf(frameScreen).nextStartedActivityForResult
        val picture = File(app.filesDir, "frame.jpg")
        picture.outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        AlbumImportHelper.setPendingMedia(listOf(AlbumMedia(1, "Camera", 1, "frame.jpg", picture.path, null, 0, 0, "image/jpeg", 60, 80, 0)))
        shadowOf(frameScreen).receiveResult(album.intent, Activity.RESULT_FIRST_USER, Intent())
        Thread.sleep(510)
        frameScreen.findViewById<View>(R.id.btn_setting_ok).performClick()
        assertTrue(frameScreen.isFinishing)

        val shot = CameraTypeScreen.shoot(Robolectric.buildActivity(BaseCameraActivity::class.java).setup().get(), 1)
        assertEquals(60 to 80, shot.width to shot.height)
    }

    /**
     * Confirming the debug config writes each row's value into the config file (through its
     * MediaStore item) and restarts the app, whose next start reads the file back.
     */
    @Test
    fun confirmingTheDebugConfigWritesItAndRestarts() {
        val app = RuntimeEnvironment.getApplication()
        val media = Robolectric.setupContentProvider(GallerySaveTest.MediaProvider::class.java, MediaStore.AUTHORITY)
        val (_, dialog) = shakeOpensTheConfig()
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Config_Chic.jpg")
        // The config file's MediaStore item, made when the dialog opened: its writes land in the file.
        assertEquals(file.path, media.rows.single().getAsString(MediaStore.Images.Media.DATA))
        val written = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(AppLocalConfig.configFileInsertUri!!, written)
        val view = dialog.requireView()
        view.findViewWithTag<View>(AppLocalConfig.enable_camera_guide.name).performClick()
        view.findViewById<View>(R.id.tv_ok).performClick()

        file.writeBytes(written.toByteArray())
        AppLocalConfig.values().forEach { it.value = null }
        assertTrue(AppConfigDialog.loadConfigFromXml())
        assertTrue(AppLocalConfig.enable_camera_guide.configSwitch)
        assertFalse(AppLocalConfig.camera_ui_debug.configSwitch)
        assertEquals("release", AppLocalConfig.environment_api.configOption)
        assertEquals(RestartProcessService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
