package com.renvozo.chic.basecamera.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import android.provider.MediaStore
import com.renvozo.chic.utils.GallerySaveTest
import java.io.ByteArrayOutputStream
import com.renvozo.chic.album.AlbumPortraitActivity
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.utils.AlbumImportHelper
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.capsulecamera.config.CapsuleCameraConfigFactory
import com.renvozo.chic.basecamera.fragment.BaseMediaConfirmFragment
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmFragment
import com.renvozo.chic.basecamera.guide.VideoPreviewView
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.chic.camera.CameraInitializer
import com.renvozo.library.media.camera.render.ee.text.layer.TextItem
import com.renvozo.library.media.camera.render.ee.text.layer.TextLayer
import com.renvozo.library.media.camera.render.mtee.ArKernel
import com.renvozo.meipaimv.Mp4Fixture
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseConfirmActivityTest {

    @Before @After
    fun reset() = CameraTypeScreen.reset()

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

    /**
     * A long press on the first cell (the finger held past the long-press timeout, then lifted)
     * starts multi-select; a tap on each other cell selects it too.
     */
    private fun select(activity: BaseConfirmActivity, first: Int, vararg others: Int) {
        val list = list(activity)!!
        for (position in intArrayOf(first) + others) {
            val cell = list.findViewHolderForAdapterPosition(position)!!.itemView
            val time = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                list.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, cell.x + cell.width / 2, cell.y + cell.height / 2, 0))
                if (position == first && action == MotionEvent.ACTION_DOWN) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
            }
        }
        // The menu turns to the multi-select actions; it drops a tap within 500 ms of the one before.
        idle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); activity.findViewById<View>(R.id.delete_multiple_container).isShown }
        Thread.sleep(510)
    }

    /** The delete confirmation's Delete button. */
    private fun confirmDelete() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_alert_positive_button).performClick()

    @Test
    fun deletingTheSelectionRemovesItsRowsAndFiles() {
        val activity = openGallery("a.jpg", "b.jpg", "c.jpg")
        val adapter = list(activity)!!.adapter as ConfirmContentAdapter
        select(activity, 0, 2)
        activity.findViewById<View>(R.id.delete_multiple_container).performClick()
        confirmDelete()
        val app = RuntimeEnvironment.getApplication()
        // The rows and files go on the IO scope, the row before the file.
        idle { !File(app.filesDir, "a.jpg").exists() && !File(app.filesDir, "c.jpg").exists() }
        assertEquals(listOf(File(app.filesDir, "b.jpg").path), adapter.itemList.map { it.path })
        assertEquals(listOf(File(app.filesDir, "b.jpg").path), runBlocking { ChicDB.db.chicConfirmInfoDao().getAllInfos() }.map { it.path })
        assertFalse(File(app.filesDir, "a.jpg").exists() || File(app.filesDir, "c.jpg").exists())
    }

    /**
     * Delete on a picture's detail page: its row and file go, and both the grid it came from and the
     * reopened gallery list only the others.
     */
    @Test
    fun deleteOnTheDetailPageRemovesTheRowAndTheFile() {
        val activity = openGallery("a.jpg", "b.jpg", "c.jpg")
        val app = RuntimeEnvironment.getApplication()
        Thread.sleep(510)
        list(activity)!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val deleteRow = { activity.findViewById<View?>(R.id.delete_inner_container) }
        idle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); deleteRow()?.isShown == true }
        Thread.sleep(510)
        deleteRow()!!.performClick()
        confirmDelete()
        idle { !File(app.filesDir, "b.jpg").exists() }
        assertFalse(File(app.filesDir, "b.jpg").exists())
        val kept = listOf("a.jpg", "c.jpg").map { File(app.filesDir, it).path }
        assertEquals(kept, runBlocking { ChicDB.db.chicConfirmInfoDao().getAllInfos() }.map { it.path })
        // Back on the grid, the deleted picture's cell is gone.
        activity.onBackPressed()
        idle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); list(activity)!!.isShown && list(activity)!!.childCount == 2 }
        assertEquals(kept, (list(activity)!!.adapter as ConfirmContentAdapter).itemList.map { it.path })
        assertEquals(2, list(activity)!!.childCount)
        val again = Robolectric.buildActivity(BaseConfirmActivity::class.java).setup().get()
        idle { list(again)?.adapter?.itemCount == 2 }
        assertEquals(kept, (list(again)!!.adapter as ConfirmContentAdapter).itemList.map { it.path })
    }

    /**
     * The selected pictures go to the system album; a picture open in the detail page goes to the
     * share sheet; the to-camera button closes the gallery.
     */
    @Test
    fun selectedPicturesGoToTheSystemAlbumAnOpenOneToTheShareSheetAndToCameraCloses() {
        val media = Robolectric.setupContentProvider(GallerySaveTest.MediaProvider::class.java, MediaStore.AUTHORITY)
        val activity = openGallery("a.jpg", "b.jpg")
        select(activity, 0, 1)
        // The album's streams are taken only now, so the album save of an earlier test's shot, still
        // running at this test's start, lands elsewhere.
        val written = (1..2).map { ByteArrayOutputStream().also { out ->
            shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "$it"), out)
        } }
        activity.findViewById<View>(R.id.download_multiple_container).performClick()
        // Highest position first: b.jpg, then a.jpg, byte for byte.
        val pictures = listOf("b.jpg", "a.jpg").map { File(RuntimeEnvironment.getApplication().filesDir, it).readBytes().toList() }
        idle { written.map { it.toByteArray().toList() } == pictures }
        assertEquals(2, media.rows.size)
        assertEquals(pictures, written.map { it.toByteArray().toList() })

        // A tapped picture opens in the detail page; the menu's share row is back in the page once
        // the picture has moved onto it.
        Thread.sleep(510)
        list(activity)!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val shareRow = { activity.findViewById<View?>(R.id.share_inner_container) }
        idle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); shareRow() != null }
        Thread.sleep(510)
        shareRow()!!.performClick()
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("b.jpg", share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.lastPathSegment)
        // The file provider keeps its roots process-wide: the next test's files live elsewhere.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

        Thread.sleep(510)
        activity.findViewById<View>(R.id.to_camera_outer_container).performClick()
        idle { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anImportedResultIsKeptOrDiscardedOnItsConfirmPage() {
        val activity = openGallery()
        val app = RuntimeEnvironment.getApplication()
        val page = VideoPreviewView.resolve(activity) as BaseConfirmFragment
        val confirm = { name: String ->
            val file = File(app.filesDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }
            val info = ChicConfirmInfo(null, file.path, 0, 2000L, "capsule", 0).apply { setSize(40, 30) }
            page.showMediaConfirm(info, null)
            idle { activity.findViewById<View?>(R.id.btn_join_vip)?.isShown == true }
            file
        }

        // A free material: the button saves the result as a gallery row.
        val kept = confirm("kept.jpg")
        activity.findViewById<View>(R.id.btn_join_vip).performClick()
        // The page lets go of the kept result once its row is written.
        val confirmPage = page.childFragmentManager.fragments.filterIsInstance<BaseMediaConfirmFragment>().single()
        idle { confirmPage.getConfirmInfo() == null }
        assertEquals(listOf(kept.path), runBlocking { ChicDB.db.chicConfirmInfoDao().getAllInfos() }.map { it.path })

        // Back discards it: no row, and its file is deleted.
        val discarded = confirm("discarded.jpg")
        activity.findViewById<View>(R.id.iv_back).performClick()
        idle { !discarded.exists() }
        assertFalse(discarded.exists())
        assertEquals(listOf(kept.path), runBlocking { ChicDB.db.chicConfirmInfoDao().getAllInfos() }.map { it.path })
    }

    /**
     * The gallery's import button opens the album; the picked pictures (and a video) come back, each
     * goes through the camera's effect and is saved as a new capture of the camera in its folder and
     * listed; the progress ends at 100.
     */
    private fun importFromTheAlbum(gallery: BaseConfirmActivity, count: Int, video: Boolean = false) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The menu drops a tap within 500 ms of the one before.
        Thread.sleep(510)
        gallery.findViewById<View>(R.id.import_outer_container).performClick()
        val album = shadowOf(gallery).nextStartedActivityForResult
        assertEquals(AlbumPortraitActivity::class.java.name, album.intent.component?.className)
        val clip = File(app.filesDir, "clip.mp4")
        AlbumImportHelper.setPendingMedia((1..count).map { i ->
            val picked = File(app.filesDir, "picked$i.jpg")
            picked.outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            AlbumMedia(i.toLong(), "Camera", 1, picked.name, picked.path, null, 0, 0, "image/jpeg", 60, 80, 0)
        } + listOfNotNull(if (video) AlbumMedia(9, "Camera", 1, clip.name, Mp4Fixture.write(clip, 2000, 720, 1280, 0).path,
            null, 2000, 0, "video/mp4", 720, 1280, 1) else null))
        shadowOf(gallery).receiveResult(album.intent, Activity.RESULT_FIRST_USER, Intent())

        CameraTypeScreen.playFor(10000) { ShadowDialog.getLatestDialog()?.takeIf { !it.isShowing } }
        val page = VideoPreviewView.resolve(gallery) as BaseConfirmFragment
        assertEquals(100, page.albumImportHelper.getProgressPercent())
        val infos = runBlocking { ChicDB.db.chicConfirmInfoDao().getAllInfos() }
        assertEquals(if (video) 1 else 0, infos.count { it.isVideo })
        assertEquals(count, infos.count { !it.isVideo })
        val camera = page.mediaConfig
        assertTrue(infos.all { it.cameraName == camera.cameraName && File(it.path).length() > 0 })
        assertEquals(File(camera.getSaveDir()), File(infos[0].path).parentFile)
        assertEquals(infos.map { it.path }.toSet(), (list(gallery)!!.adapter as ConfirmContentAdapter).itemList.map { it.path }.toSet())
    }

    @Test
    fun picturesAndAVideoImportedFromTheAlbumBecomeCapturesOfTheCamera() {
        importFromTheAlbum(openGallery(), 3, video = true)
    }

    /**
     * The gallery opened from the camera imports through the camera's image hub, with the camera's
     * effects; back on the camera, it still shoots.
     */
    @Test
    fun picturesImportedInTheGalleryOfTheCameraBecomeItsCaptures() {
        val (camera, fragment) = CameraTypeScreen.open("capsule", CapsuleCameraConfigFactory(), "10008")
        // A material's date text as the camera's effects kernel holds it: a render with them shows the day.
        var shown: String? = null
        fragment!!.getCameraViewModel()!!.cameraControlPanel.operator!!.cameraHub!!.getComponent(ArKernel::class.java).textLayerManager
            .textLayers.add(TextLayer().apply { allTexts.add(object : TextItem("Day &&&TIME_BASE_3&&&") { override fun setText(text: String?) { shown = text } }) })
        Thread.sleep(510)
        camera.findViewById<View>(R.id.album_container).performClick()
        val gallery = Robolectric.buildActivity(BaseConfirmActivity::class.java, shadowOf(camera).nextStartedActivity).setup().get()
        idle { list(gallery)?.adapter != null }
        importFromTheAlbum(gallery, 2)
        assertEquals("Day " + SimpleDateFormat("dd", Locale.getDefault()).format(Date()), shown)

        Thread.sleep(510)
        gallery.findViewById<View>(R.id.to_camera_outer_container).performClick()
        CameraTypeScreen.shoot(camera, 3)
    }
}
