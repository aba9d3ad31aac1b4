package com.renvozo.chic.art

import android.app.Application
import android.os.Looper
import android.view.KeyEvent
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.art.adapter.ArtColorAdapter
import com.renvozo.chic.art.config.ArtCameraConfig
import com.renvozo.chic.art.config.ArtConfirmDataProvider
import com.renvozo.chic.art.fragment.ArtBottomFragment
import com.renvozo.chic.art.fragment.ArtCameraFragment
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.basecamera.viewmodel.ChicConfirmInfoModel
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.chic.camera.CameraInitializer
import com.renvozo.library.media.renderarch.arch.data.frame.FrameData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArtCameraTest {

    @After
    fun forgetTheArtCamera() {
        // The chosen, applied and recorded camera outlive the test: the next test starts with none applied.
        ChicCameraConfigManager.setCamera("capsule", "")
        CameraPrefs.setRecordedCameraName("capsule")
        for (name in listOf("appliedCameraName", "appliedMaterialId")) {
            ChicCameraConfigManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(ChicCameraConfigManager, "")
        }
    }

    /** Opens the camera on the shop's material 10004, as the app's base init job registers the art camera. */
    private fun openArtCamera(): Pair<BaseCameraActivity, ArtBottomFragment> {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        CameraInitializer.initialized = false
        CameraPrefs.delayCaptureTime = 0
        ChicCameraConfigManager.registerOwner("art", ArtCameraConfig())
        val material = ShopMaterial("10004")
        runBlocking { ChicDB.db.shopMaterialDao().insertMaterials(listOf(material)) }
        ChicCameraConfigManager.setCameraFromMaterial(material)
        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java).setup().get()
        // The material is checked on the IO scope; the camera fragment comes back on the main thread.
        val bottom = waitFor {
            camera.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<ArtBottomFragment>().firstOrNull()?.takeIf { it.view != null }
        }
        return camera to bottom
    }

    @Test
    fun material10004OpensTheArtCameraAndItsFramesFillTheColourList() {
        val (camera, bottom) = openArtCamera()
        val config = ChicCameraConfigManager.findConfig()
        assertEquals("art", config.cameraName)
        assertTrue(camera.supportFragmentManager.findFragmentById(com.renvozo.chic.basecamera.R.id.fl_chic_camera) is ArtCameraFragment)

        // Every 15th render frame's colours go to the shutter bar's colour list.
        val red = ByteBuffer.allocateDirect(8 * 8 * 4)
        repeat(64) { red.put(byteArrayOf(-1, 0, 0, -1)) }
        val provider = config.chicCameraListener as ArtConfirmDataProvider
        repeat(14) { provider.onRenderArchReady(FrameData(red, 8, 8, 0)) }
        shadowOf(Looper.getMainLooper()).idle()
        val colours = bottom.requireView().findViewById<RecyclerView>(R.id.rv_colors).adapter!!
        assertEquals(0, colours.itemCount)
        provider.onRenderArchReady(FrameData(red, 8, 8, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(7, colours.itemCount)
        assertEquals(0xFFFF0000.toInt(), (colours as ArtColorAdapter).getItemAt(0))
    }

    @Test
    fun aPhotoKeepsItsColourPaletteInTheDatabase() {
        val (camera, _) = openArtCamera()
        camera.onKeyDown(KeyEvent.KEYCODE_CAMERA, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA))
        // The saved photo's row gets its seven extracted colours and a chosen one among them.
        val info = waitFor { runBlocking { ChicConfirmInfoModel.queryAllChicConfirmInfo() }.firstOrNull() }
        val palette = waitFor { runBlocking { ChicDB.db.artColorInfoDao().getAllColors() }.firstOrNull() }
        assertEquals(info.id, palette.confirmInfoId)
        assertEquals(7, palette.colorsList.size)
        assertTrue(palette.index in 0 until 7)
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
