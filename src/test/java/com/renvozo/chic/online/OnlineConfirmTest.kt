package com.renvozo.chic.online

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.activity.BaseConfirmActivity
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmFragment
import com.renvozo.chic.basecamera.guide.VideoPreviewView
import com.renvozo.chic.online.confirm.OnlineConfirmContentAdapter
import com.renvozo.chic.online.confirm.ConfirmDetailFragment
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnlineConfirmTest {

    @Before @After
    fun reset() = CameraTypeScreen.reset()

    /** An online material (album style 10) whose configuration.plist asks for a gallery grouped by day. */
    private fun onlineMaterial(): ShopMaterial {
        val material = ShopMaterial("900001").apply { albumStyle = 10; currentZipVersion = "1"; currentDownloadState = 1 }
        File(material.currentUnZipPath).mkdirs()
        File(material.currentConfigurationPath).writeText(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict><key>Album</key><dict>" +
                "<key>layout</key><dict><key>list</key><dict><key>style</key><integer>2</integer>" +
                "<key>showTime</key><true/></dict></dict></dict></dict></plist>"
        )
        runBlocking { ChicDB.db.shopMaterialDao().insertMaterials(listOf(material)) }
        return material
    }

    /** A shutter press on the online camera: its capture shows in its gallery bucket under a day header and opens in its detail page. */
    @Test
    fun aCaptureOfTheOnlineCameraOpensInItsGallery() {
        // The database outlives a test's application, so rows of an earlier test are dropped.
        val dao = ChicDB.db.chicConfirmInfoDao()
        runBlocking { dao.getAllInfos().forEach { dao.deleteInfo(it) } }
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        BaseCameraActivity.launch(caller, onlineMaterial())
        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java, CameraTypeScreen.waitFor { shadowOf(caller).nextStartedActivity }).setup().get()
        val info = CameraTypeScreen.shoot(camera, 1)
        assertEquals("900001", info.materialId)

        // The gallery opens on all captures; its title opens the bucket strip, where the online
        // camera's bucket follows the "all" one.
        val gallery = Robolectric.buildActivity(BaseConfirmActivity::class.java).setup().get()
        CameraTypeScreen.waitFor { gallery.findViewById<RecyclerView?>(R.id.rv_content)?.adapter?.takeIf { it.itemCount == 1 } }
        later()
        gallery.findViewById<View>(R.id.tv_album_title).performClick()
        val buckets = CameraTypeScreen.waitFor {
            gallery.findViewById<RecyclerView?>(R.id.rv_bucket)?.takeIf { (it.adapter?.itemCount ?: 0) == 2 }
        }
        val bucket = CameraTypeScreen.waitFor { buckets.findViewHolderForAdapterPosition(1) }
        later()
        bucket.itemView.performClick()
        val adapter = CameraTypeScreen.waitFor {
            (gallery.findViewById<RecyclerView?>(R.id.rv_content)?.adapter as? OnlineConfirmContentAdapter)?.takeIf { it.itemCount > 0 }
        }
        // Style 2 with dates: the day header, then the capture.
        assertEquals(listOf(2, 0), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })

        val page = VideoPreviewView.resolve(gallery) as BaseConfirmFragment
        page.showConfirmInfo(0, page.viewModel.chicConfirmInfoList[0])
        CameraTypeScreen.waitFor { page.getConfirmInfo() }
        assertTrue(page.childFragmentManager.fragments.any { it is ConfirmDetailFragment })
        assertEquals(info.path, page.getConfirmInfo()!!.path)
    }

    /** Lets 300 ms pass on both clocks: past the list's load and the 300 ms click throttle. */
    private fun later() {
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }
}
