package com.renvozo.chic.online

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.renvozo.chic.album.AlbumPortraitActivity
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.fragment.BaseChicCameraFragment
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.basecamera.viewmodel.ChicConfirmInfoModel
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.utils.AlbumImportHelper
import com.renvozo.meipaimv.Mp4Fixture
import kotlinx.coroutines.runBlocking
import com.renvozo.chic.online.fragment.OnlineBottomFragment
import com.renvozo.chic.online.fragment.OnlineCameraFragment
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.room.entity.ShopMaterial
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnlineCameraTest {

    @Before @After
    fun reset() = CameraTypeScreen.reset()

    /**
     * An online material (album style 10) opens the online camera built from its own
     * configuration.plist: here a video theme, whose bottom bar starts in import mode.
     */
    private fun openVideoTheme(): Pair<BaseCameraActivity, BaseChicCameraFragment?> {
        val plist = File(ShopMaterial("20001").currentConfigurationPath)
        plist.parentFile!!.mkdirs()
        plist.writeText(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>" +
                "<key>isVideoTheme</key><true/><key>maxVideoDuration</key><integer>15000</integer>" +
                "<key>videoCanvasSize</key><string>[720, 1280]</string></dict></plist>"
        )
        // No owner is registered for online materials: the routed OnlineCameraApiImpl builds the config.
        return CameraTypeScreen.open("online", null, "20001") { albumStyle = 10 }
    }

    @Test
    fun onlineMaterialOpensItsOwnCamera() {
        val (_, fragment) = openVideoTheme()

        assertTrue(fragment is OnlineCameraFragment)
        val config = ChicCameraConfigManager.findConfig("online", "20001")
        assertEquals("online", config.cameraName)
        assertEquals(15000L, config.delay)
        val bottom = fragment!!.getBottomFragment() as OnlineBottomFragment
        val button = bottom.requireView().findViewById<TextView>(R.id.tv_video_button)
        assertEquals("Import", button.text.toString())
    }

    /** Leaving the confirm page of a video theme brings its video page back, resumed. */
    @Test
    fun leavingTheConfirmPageShowsTheVideoThemeAgain() {
        val (camera, fragment) = openVideoTheme()
        val video = fragment!!.getVideoFragment()!!
        val clip = Mp4Fixture.write(File(camera.cacheDir, "clip.mp4"), 2000, 720, 1280, 0)
        fragment.showConfirmResult(ChicConfirmInfo(null, clip.path, ChicConfirmInfo.TYPE_VIDEO, System.currentTimeMillis(), "online", 0), null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(video.isHidden)

        fragment.setPreviewEnabled(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(video.isHidden)
        assertEquals(Lifecycle.State.RESUMED, video.lifecycle.currentState)
    }

    /**
     * In import mode the video theme's button opens the album; the album's pick comes back to the
     * theme, which saves it through the material's formula as one mp4 in the camera's folder and
     * records it in the gallery.
     */
    @Test
    fun importedVideoIsSavedAsTheThemesVideo() {
        val (camera, fragment) = openVideoTheme()
        // The theme's formula: one video slot, from the material's zip.
        File(ShopMaterial("20001").currentUnZipPath, "Effect/Video/formula.json").apply { parentFile!!.mkdirs() }.writeText(
            "{\"canvasSizeWidth\":720,\"canvasSizeHeight\":1280,\"medias\":[{\"modelFamily\":1,\"modelName\":\"m\"," +
                "\"resourceType\":2,\"duration\":2000,\"configPath\":\"slot0\",\"edit\":{\"width\":720,\"height\":1280}}]}"
        )
        val before = runBlocking { ChicConfirmInfoModel.queryAllChicConfirmInfo() }.map { it.id }
        fragment!!.getBottomFragment()!!.requireView().findViewById<View>(R.id.fl_video_button_container).performClick()
        val album = shadowOf(camera).nextStartedActivityForResult
        assertEquals(AlbumPortraitActivity::class.java.name, album.intent.component?.className)
        // The album hands its pick back as the pending media and a result.
        val clip = Mp4Fixture.write(File(camera.cacheDir, "clip.mp4"), 2000, 720, 1280, 0)
        AlbumImportHelper.setPendingMedia(listOf(AlbumMedia(1, "Camera", 1, "clip.mp4", clip.path, null, 2000, 0, "video/mp4", 720, 1280, 1)))
        shadowOf(camera).receiveResult(album.intent, Activity.RESULT_FIRST_USER, Intent())

        // The export plays the formula off screen on the main looper's clock.
        var info: ChicConfirmInfo? = null
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
            info = runBlocking { ChicConfirmInfoModel.queryAllChicConfirmInfo() }.firstOrNull { it.id !in before } ?: continue
            break
        }
        assertEquals(File(ChicCameraConfigManager.findConfig("online", "20001").getOutputDir()), File(info!!.path).parentFile)
        assertTrue(info.isVideo && info.path.endsWith(".mp4") && File(info.path).length() > 0)
    }
}
