package com.renvozo.chic.basecamera.activity

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.chic.camera.CameraInitializer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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

    @Test
    fun galleryListsTheCameraPictures() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        // The page's effect helper starts the camera SDK for this test's application.
        CameraInitializer.initialized = false
        val file = File(app.filesDir, "p1.jpg")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        runBlocking {
            ChicDB.db.chicConfirmInfoDao().insertAll(ChicConfirmInfo(null, file.path, 0, 1000L, "capsule", 0).apply { setSize(40, 30) })
        }
        val activity = Robolectric.buildActivity(BaseConfirmActivity::class.java).setup().get()
        idle { (activity.findViewById<RecyclerView?>(R.id.rv_content)?.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rv_content).adapter!!.itemCount)
    }
}
