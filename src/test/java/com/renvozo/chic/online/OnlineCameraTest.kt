package com.renvozo.chic.online

import android.app.Application
import android.view.View
import android.widget.TextView
import com.renvozo.chic.album.AlbumPortraitActivity
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.fragment.BaseChicCameraFragment
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.online.fragment.OnlineBottomFragment
import com.renvozo.chic.online.fragment.OnlineCameraFragment
import com.renvozo.chic.room.entity.ShopMaterial
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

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
                "<key>isVideoTheme</key><true/><key>maxVideoDuration</key><integer>15000</integer></dict></plist>"
        )
        // No owner is registered for online materials: the routed OnlineCameraApiImpl builds the config.
        return CameraTypeScreen.open("online", null, "20001") { albumStyle = 10 }
    }

    /** The online camera opens from its material; in import mode the video theme's button opens the album. */
    @Test
    fun onlineMaterialOpensItsOwnCameraWhoseVideoButtonImportsFromTheAlbum() {
        val (camera, fragment) = openVideoTheme()

        assertTrue(fragment is OnlineCameraFragment)
        val config = ChicCameraConfigManager.findConfig("online", "20001")
        assertEquals("online", config.cameraName)
        assertEquals(15000L, config.delay)
        val bottom = fragment!!.getBottomFragment() as OnlineBottomFragment
        val button = bottom.requireView().findViewById<TextView>(R.id.tv_video_button)
        assertEquals("Import", button.text.toString())

        bottom.requireView().findViewById<View>(R.id.fl_video_button_container).performClick()
        val album = shadowOf(camera).nextStartedActivity
        assertEquals(AlbumPortraitActivity::class.java.name, album.component?.className)
    }
}
