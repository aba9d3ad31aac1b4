package com.renvozo.chic.lofi

import android.app.Application
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.lofi.config.LofiCameraConfigProvider
import com.renvozo.chic.lofi.guide.LofiGuideFragment
import com.renvozo.chic.lofi.guide.LofiGuideSetting
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.meipaimv.Mp4Fixture
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LofiGuideTest {

    @Before @After
    fun reset() = CameraTypeScreen.reset()

    /** With the material's guide video downloaded, the lofi camera first plays it; skip opens the camera. */
    @Test
    fun firstUsePlaysTheGuideVideoAndSkipOpensTheCamera() {
        val material = ShopMaterial("10010")
        File(material.currentConfigurationPath).apply { parentFile!!.mkdirs() }
            .writeText("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict/></plist>")
        val guide = File(material.currentUnZipPath, "UISources/open_material_iphoneX.mp4").apply { parentFile!!.mkdirs() }
        Mp4Fixture.write(guide, 4000, 720, 1280, 0)
        ChicCameraConfigManager.registerOwner("lofi", LofiCameraConfigProvider())
        runBlocking { ChicDB.db.shopMaterialDao().insertMaterials(listOf(material)) }
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        BaseCameraActivity.launch(caller, material)
        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java,
            CameraTypeScreen.waitFor { shadowOf(caller).nextStartedActivity }).setup().get()
        val fragment = CameraTypeScreen.waitFor {
            camera.supportFragmentManager.findFragmentById(R.id.fl_chic_camera) as? LofiGuideFragment
        }

        // The guide covers the screen and plays the material's video; the camera waits behind it.
        val guideView = CameraTypeScreen.waitFor { fragment.guideContainer }
        assertEquals(View.VISIBLE, guideView.visibility)
        val player = CameraTypeScreen.waitFor { fragment.videoComponent?.takeIf { it.isPlaying() } }
        assertEquals(guide.path, player.videoPath)
        assertNull(fragment.getBottomFragment())

        // Clicks within 500 ms of the app's last throttled one are dropped.
        Thread.sleep(500)
        camera.findViewById<View>(R.id.tv_skip).performClick()
        val bottom = CameraTypeScreen.waitFor { fragment.getBottomFragment()?.takeIf { it.view != null } }
        assertTrue(bottom is LofiGuideSetting)
    }
}
