package com.renvozo.chic.basecamera.activity

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.basecamera.guide.VideoPreviewView
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.chic.camera.CameraInitializer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseConfirmActivityTest {

    private fun idle(until: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        }
    }

    private fun openGallery(vararg names: String): BaseConfirmActivity {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        // The page's effect helper starts the camera SDK for this test's application.
        CameraInitializer.initialized = false
        // The database outlives a test's application, so rows of an earlier test are dropped.
        val dao = ChicDB.db.chicConfirmInfoDao()
        runBlocking { dao.getAllInfos().forEach { dao.deleteInfo(it) } }
        names.forEachIndexed { i, name ->
            val file = File(app.filesDir, name)
            file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            runBlocking {
                dao.insertAll(ChicConfirmInfo(null, file.path, 0, 1000L - i, "capsule", 0).apply { setSize(40, 30) })
            }
        }
        val activity = Robolectric.buildActivity(BaseConfirmActivity::class.java).setup().get()
        idle { list(activity)?.adapter?.itemCount == names.size }
        return activity
    }

    private fun list(activity: BaseConfirmActivity) = activity.findViewById<RecyclerView?>(R.id.rv_content)

    @Test
    fun galleryListsTheCameraPictures() {
        val activity = openGallery("p1.jpg")
        assertEquals(1, list(activity)!!.adapter!!.itemCount)
    }

    @Test
    fun deletingTheSelectionRemovesItsRowsAndFiles() {
        val activity = openGallery("a.jpg", "b.jpg")
        val adapter = list(activity)!!.adapter as ConfirmContentAdapter
        adapter.setItemSelected(0)
        // The delete dialog's confirm action.
        VideoPreviewView.resolve(activity)!!.deleteSelectedItems()
        val app = RuntimeEnvironment.getApplication()
        // The rows and files go on the IO scope, the row before the file.
        idle { !File(app.filesDir, "a.jpg").exists() }
        assertEquals(listOf(File(app.filesDir, "b.jpg").path), adapter.itemList.map { it.path })
        assertEquals(listOf(File(app.filesDir, "b.jpg").path), runBlocking { ChicDB.db.chicConfirmInfoDao().getAllInfos() }.map { it.path })
        assertFalse(File(app.filesDir, "a.jpg").exists())
    }
}
