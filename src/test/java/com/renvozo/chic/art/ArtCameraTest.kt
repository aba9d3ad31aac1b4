/*
 * Robolectric tests for the art camera. The camera is opened through `CameraTypeScreen.open` with
 * `ArtCameraConfig` on material "10004", render frames are fed to the config's
 * `ArtConfirmDataProvider` listener, and a shot is taken. The tests check the colours in the
 * shutter bar's list and the palette row stored in `ChicDB` for the saved photo.
 */
package com.renvozo.chic.art

import android.app.Application
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.art.adapter.ArtColorAdapter
import com.renvozo.chic.art.config.ArtCameraConfig
import com.renvozo.chic.art.config.ArtConfirmDataProvider
import com.renvozo.chic.art.fragment.ArtBottomFragment
import com.renvozo.chic.art.fragment.ArtCameraFragment
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.room.ChicDB
import com.renvozo.library.media.renderarch.arch.data.frame.FrameData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArtCameraTest {

    /**
     * Runs before and after each test, so no camera state carries from one test to the next.
     */
    @Before @After
    fun reset() = CameraTypeScreen.reset()

    /** Opens the camera on the shop's material 10004, as the app's base init job registers the art camera. */
    private fun openArtCamera(): Pair<BaseCameraActivity, ArtBottomFragment> {
        val (camera, fragment) = CameraTypeScreen.open("art", ArtCameraConfig(), "10004")
        // The `!!` fails the test at once if `open` returned no camera fragment.
        return camera to fragment!!.getBottomFragment() as ArtBottomFragment
    }

    @Test
    fun material10004OpensTheArtCameraAndItsFramesFillTheColourList() {
        val (camera, bottom) = openArtCamera()
        val config = ChicCameraConfigManager.findConfig()
        assertEquals("art", config.cameraName)
        assertTrue(camera.supportFragmentManager.findFragmentById(com.renvozo.chic.basecamera.R.id.fl_chic_camera) is ArtCameraFragment)

        // Every 15th render frame's colours go to the shutter bar's colour list.
        val red = ByteBuffer.allocateDirect(8 * 8 * 4)
        // 64 pixels of four bytes each fill the 8x8 frame.
        repeat(64) { red.put(byteArrayOf(-1, 0, 0, -1)) }
        val provider = config.chicCameraListener as ArtConfirmDataProvider
        // Frames 1 to 14 give no colours. The 15th is the first passed on, so the count goes from
        // 0 to 7.
        repeat(14) { provider.onRenderArchReady(FrameData(red, 8, 8, 0)) }
        shadowOf(Looper.getMainLooper()).idle()
        val colours = bottom.requireView().findViewById<RecyclerView>(R.id.rv_colors).adapter!!
        assertEquals(0, colours.itemCount)
        provider.onRenderArchReady(FrameData(red, 8, 8, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(7, colours.itemCount)
        // The first extracted colour is the frame's red, opaque, as an ARGB int.
        assertEquals(0xFFFF0000.toInt(), (colours as ArtColorAdapter).getItemAt(0))
    }

    @Test
    fun aPhotoKeepsItsColourPaletteInTheDatabase() {
        val (camera, _) = openArtCamera()
        // The saved photo's row gets its seven extracted colours and a chosen one among them.
        val info = CameraTypeScreen.shoot(camera, 1)
        // Polls the database until the palette written after the shot appears. `waitFor` returns
        // the first non-null result.
        val palette = CameraTypeScreen.waitFor { runBlocking { ChicDB.db.artColorInfoDao().getAllColors() }.firstOrNull() }
        assertEquals(info.id, palette.confirmInfoId)
        assertEquals(7, palette.colorsList.size)
        // The chosen index must point into the seven colours.
        assertTrue(palette.index in 0 until 7)
    }
}
