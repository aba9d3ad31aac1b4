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
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.chic.camera.CameraInitializer
import com.renvozo.library.media.renderarch.arch.data.frame.FrameData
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

    @Test
    fun material10004OpensTheArtCameraAndItsFramesFillTheColourList() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        CameraInitializer.initialized = false
        CameraPrefs.delayCaptureTime = 0
        // As the app's base init job registers it.
        ChicCameraConfigManager.registerOwner("art", ArtCameraConfig())
        // The shop's material 10004 is in the database and chosen.
        val material = ShopMaterial("10004")
        runBlocking { ChicDB.db.shopMaterialDao().insertMaterials(listOf(material)) }
        ChicCameraConfigManager.setCameraFromMaterial(material)

        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java).setup().get()
        // The material is checked on the IO scope; the camera fragment comes back on the main thread.
        val bottom = waitFor {
            camera.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<ArtBottomFragment>().firstOrNull()?.takeIf { it.view != null }
        }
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

    private fun <T> waitFor(get: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
