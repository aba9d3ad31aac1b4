/*
 * Robolectric tests drive the album picker screen from start to finish. A fake media-store
 * provider backed by in-memory SQLite holds image and video rows. The helpers insert rows, write
 * files, launch the picker from a host activity and pump the main looper. Each test opens the
 * album through the routing service's `goAlbumMainActivityForResult`. It builds
 * `AlbumPortraitActivity` from the intent the host started, then calls `idle()` so background
 * loading can post its results. Tests then tap views and check the shared `AlbumViewModel`'s
 * lists, toasts, check icons and the media handed back through `AlbumImportHelper`.
 */
package com.renvozo.chic.album

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.provider.MediaStore
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renvozo.chic.album.bucket.AlbumBucket
import com.renvozo.chic.album.viewmodel.AlbumViewModel
import com.renvozo.chic.data.bean.album.OptionalArgs
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleAlbumApi
import com.renvozo.chic.utils.AlbumImportHelper
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import com.renvozo.meipaimv.Mp4Fixture
import androidx.lifecycle.ViewModelProvider
import java.io.File
import java.time.Duration

/**
 * Runs under the plain `Application`, so `setUp` must hand it to `BaseApplication` and register
 * the fake provider before each test. Each test inserts its own rows, because
 * `setupContentProvider` makes a new provider, and with it a new empty database, every time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlbumMainActivityTest {

    /** The media store: image rows in a SQLite table, queried with the album's own SQL. */
    class MediaStoreProvider : ContentProvider() {
        /**
         * `create(null)` opens an in-memory database, so rows live only as long as this provider
         * instance. Both tables share one column set: image rows leave `duration` null and video
         * rows leave `width` and `height` null.
         */
        val db: SQLiteDatabase = SQLiteDatabase.create(null).apply {
            for (table in listOf("images", "video")) execSQL("CREATE TABLE $table (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT," +
                " bucket_id INTEGER, bucket_display_name TEXT, date_modified INTEGER, mime_type TEXT, width INTEGER, height INTEGER," +
                " _size INTEGER, duration INTEGER)")
        }
        /**
         * Any URI with a "video" path segment, such as
         * `MediaStore.Video.Media.EXTERNAL_CONTENT_URI`, goes to the video table. Every other URI
         * goes to images.
         */
        private fun table(uri: Uri) = if (uri.pathSegments.contains("video")) "video" else "images"
        override fun onCreate() = true
        /**
         * Projection, selection, arguments and sort order are passed to SQLite as given, with no
         * grouping. The album's own queries therefore filter and order these rows.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor? =
            db.query(table(uri), projection, selection, args, null, null, sort)
        /**
         * The returned URI is the given one with the new row id appended. A failed insert yields
         * -1 there.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = Uri.withAppendedPath(uri, db.insert(table(uri), null, values).toString())
        override fun getType(uri: Uri): String? = null
        /**
         * Updates and deletes touch nothing and report 0 rows.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }

    /**
     * Writes a real 40x30 PNG at `filesDir/folder/name` and inserts a row whose `_data` points at
     * that path. With `onDisk` false the row exists but its file does not, which is how a picture
     * whose file is gone is made.
     */
    private fun addImage(name: String, folder: String, bucketId: Long, modified: Long, onDisk: Boolean = true) {
        val file = File(RuntimeEnvironment.getApplication().filesDir, "$folder/$name").apply { parentFile!!.mkdirs() }
        if (onDisk) file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", file.path); put("_display_name", name); put("bucket_id", bucketId); put("bucket_display_name", folder)
            put("date_modified", modified); put("mime_type", "image/png"); put("width", 40); put("height", 30); put("_size", 0)
        })
    }

    /**
     * `Mp4Fixture` writes a 64x48 MP4 of the given length. Every video row goes into bucket 5,
     * "Movies", and `duration` holds milliseconds, e.g. 20000 for a 20 s clip.
     */
    private fun addVideo(name: String, durationMs: Int, modified: Long) {
        val file = Mp4Fixture.write(File(RuntimeEnvironment.getApplication().filesDir, name), durationMs, 64, 48, 0)
        RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", file.path); put("_display_name", name); put("bucket_id", 5); put("bucket_display_name", "Movies")
            put("date_modified", modified); put("mime_type", "video/mp4"); put("duration", durationMs); put("_size", 10000)
        })
    }

    /**
     * Robolectric only records started activities and does not run them. The album is therefore
     * built from the intent the host's shadow recorded, and its result callback is ignored.
     * `ViewModelProvider(album)` returns the same instance the activity uses, since owner and
     * class match.
     */
    private fun openAlbum(args: OptionalArgs): Pair<AlbumPortraitActivity, AlbumViewModel> {
        val camera = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        LotusServices.getService(ModuleAlbumApi::class.java).goAlbumMainActivityForResult(camera, args, null) { _, _ -> }
        val album = Robolectric.buildActivity(AlbumPortraitActivity::class.java, shadowOf(camera).nextStartedActivityForResult.intent).setup().get()
        idle()
        return album to ViewModelProvider(album)[AlbumViewModel::class.java]
    }

    /**
     * Reads the text of the latest toast's custom view. It fails if that toast has no custom view
     * or no `tv_toast_text`.
     */
    private fun toastText() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast_text).text.toString()

    /**
     * Each of the 20 rounds sleeps 30 ms of real time so background threads can finish. It then
     * advances the main looper by 400 ms so their posts and delayed callbacks run: about 600 ms
     * real time and 8 s of looper time in all.
     */
    private fun idle() {
        repeat(20) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        }
    }

    @Before
    fun setUp() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }

    @Test
    fun pickedPictureIsHandedBackWithinTheLimit() {
        // Rows are ordered by `date_modified`: `gone.png` 400, `b.png` 300, `a.png` 200, `c.png`
        // 100. `gone.png` has a row but no file.
        addImage("b.png", "Pictures", 2, 300)
        addImage("a.png", "Camera", 1, 200)
        addImage("c.png", "Apple", 3, 100)
        addImage("gone.png", "Apple", 3, 400, onDisk = false)

        // Same launch as `openAlbum`, but the callback keeps the result code so it can be checked
        // once the result is forwarded.
        val camera = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var resultCode: Int? = null
        LotusServices.getService(ModuleAlbumApi::class.java).goAlbumMainActivityForResult(
            camera, OptionalArgs.Builder().setMaxSelected(1).setMinSelected(1).setMediaType(0).build(), null
        ) { code, _ -> resultCode = code }
        val intent = shadowOf(camera).nextStartedActivityForResult.intent
        val album = Robolectric.buildActivity(AlbumPortraitActivity::class.java, intent).setup().get()
        idle()

        // The "All" folder opens on the newest pictures first.
        val viewModel = ViewModelProvider(album)[AlbumViewModel::class.java]
        // Newest first by `date_modified`: 400, 300, 200, 100. The row whose file is missing is
        // still listed.
        assertEquals(listOf("gone.png", "b.png", "a.png", "c.png"), viewModel.mediaListLiveData.value!!.map { it.imageName })
        val grid = album.findViewById<RecyclerView>(R.id.rv_album_thumbs)
        assertEquals(4, grid.adapter!!.itemCount)
        // The folder list puts "All", then the camera folder, in front of the others.
        album.findViewById<TextView>(R.id.tv_album_title).performClick()
        idle()
        // After "All" and "Camera", the other folders come in name order here: "Apple" before
        // "Pictures".
        assertEquals(listOf(album.getString(R.string.album_name_all), "Camera", "Apple", "Pictures"),
            viewModel.bucketsLiveData.value!!.map { it.getBucketName() })
        // A second tap on the title closes the folder list.
        album.findViewById<TextView>(R.id.tv_album_title).performClick()
        idle()
        assertEquals(false, viewModel.loading.value)

        // A picture whose file is gone can't be picked; one picture may be picked, and a tap on
        // another one then leaves the selection as it is.
        fun tapCheck(position: Int) {
            grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.iv_album_check).performClick()
            idle()
        }
        // Position 0 is `gone.png`, whose file is missing, so the tap selects nothing.
        tapCheck(0)
        assertEquals(emptyList<String>(), viewModel.selectedMedias.map { it.imageName })
        // Position 2 is `a.png` and is taken. Position 1 (`b.png`) then meets the limit of 1 and
        // is refused.
        tapCheck(2)
        tapCheck(1)
        assertEquals(listOf("a.png"), viewModel.selectedMedias.map { it.imageName })

        album.findViewById<TextView>(R.id.btn_select_media_complete).performClick()
        idle()
        // Hands the album's result to the host by hand, which fires the callback set above.
        shadowOf(camera).receiveResult(intent, shadowOf(album).resultCode, shadowOf(album).resultIntent)
        assertEquals(Activity.RESULT_FIRST_USER, resultCode)
        // The picked media travel through `AlbumImportHelper`'s pending list, not the result
        // intent.
        assertEquals(listOf("a.png"), AlbumImportHelper.takePendingMedia()!!.map { it.imageName })
    }

    @Test
    fun videoOverTheDurationOrPastTheNonVipCountIsRefused() {
        // By `date_modified` the order is `long` (300), `short` (200), `other` (100). Durations
        // are 20000, 5000 and 3000 ms.
        addVideo("long.mp4", 20000, 300)
        addVideo("short.mp4", 5000, 200)
        addVideo("other.mp4", 3000, 100)
        // Media type 1 lists the video rows. The 15000 ms cap and the non-VIP tip decide the
        // refusals below.
        val (album, viewModel) = openAlbum(OptionalArgs.Builder().setMaxSelected(1).setMinSelected(1).setMediaType(1)
            .setImportVideoMaxDuration(15000).setNeedShowNonVipTips(true).build())
        assertEquals(listOf("long.mp4", "short.mp4", "other.mp4"), viewModel.mediaListLiveData.value!!.map { it.imageName })
        val grid = album.findViewById<RecyclerView>(R.id.rv_album_thumbs)
        fun tapCheck(position: Int) {
            grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.iv_album_check).performClick()
            idle()
        }

        // A 20 s video is refused under a 15 s limit, with the limit in seconds in the tip.
        tapCheck(0)
        assertEquals(emptyList<String>(), viewModel.selectedMedias.map { it.imageName })
        // The 15000 ms limit appears in the tip as 15.
        assertEquals(album.getString(R.string.album_import_filter_video, 15), toastText())
        // A short one is taken; past the count a user without VIP is told the VIP limit.
        tapCheck(1)
        tapCheck(2)
        assertEquals(listOf("short.mp4"), viewModel.selectedMedias.map { it.imageName })
        assertEquals(album.getString(R.string.album_non_vip_import_1_media_tips, 1), toastText())
    }

    /**
     * The resource id the view's drawable was created from, taken from its shadow, is compared
     * against the check icons.
     */
    private fun checkIconOf(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun tappedThumbOpensItsFullSizePreviewWhoseCheckSelectsWithinTheLimit() {
        addImage("a.png", "Camera", 1, 300)
        addImage("b.png", "Camera", 1, 200)
        addImage("c.png", "Camera", 1, 100)
        val (album, viewModel) = openAlbum(OptionalArgs.Builder().setMaxSelected(1).setMinSelected(1).setMediaType(0).build())
        val grid = album.findViewById<RecyclerView>(R.id.rv_album_thumbs)

        // A tap on a thumb opens the preview on that picture.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        val pager = album.findViewById<ViewPager2>(R.id.vp_album_detail)
        val check = album.findViewById<ImageView>(R.id.iv_album_detail_check)
        assertTrue(pager.isShown)
        assertEquals(1, pager.currentItem)
        assertEquals(R.drawable.album_un_checked_tag, checkIconOf(check))

        // Its check selects the picture shown; paging on, the next one is refused past the limit.
        check.performClick()
        idle()
        assertEquals(listOf("b.png"), viewModel.selectedMedias.map { it.imageName })
        assertEquals(R.drawable.album_checked_tag, checkIconOf(check))
        // Jumps without animation to page 2, `c.png`. The check icon follows the page shown.
        pager.setCurrentItem(2, false)
        idle()
        assertEquals(R.drawable.album_un_checked_tag, checkIconOf(check))
        check.performClick()
        idle()
        assertEquals(listOf("b.png"), viewModel.selectedMedias.map { it.imageName })
        // The refusal tip names the limit, 1.
        assertEquals(album.getString(R.string.album_picture_selected_max_count, 1), toastText())
        // Back on the selected page, the check deselects it.
        pager.setCurrentItem(1, false)
        idle()
        check.performClick()
        idle()
        assertEquals(emptyList<String>(), viewModel.selectedMedias.map { it.imageName })
        assertEquals(R.drawable.album_un_checked_tag, checkIconOf(check))

        // A tap on the picture goes back to the thumbs.
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertTrue(grid.isShown)
        assertEquals(false, pager.isShown)
    }

    @Test
    fun previewPictureStartsAtTheTopOfItsPage() {
        addImage("a.png", "Camera", 1, 300)
        val (album, _) = openAlbum(OptionalArgs.Builder().setMaxSelected(1).setMinSelected(1).setMediaType(0).build())
        album.findViewById<RecyclerView>(R.id.rv_album_thumbs).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val page = (album.findViewById<ViewPager2>(R.id.vp_album_detail).getChildAt(0) as RecyclerView)
            .findViewHolderForAdapterPosition(0)!!.itemView
        // The picture's top edge sits at 0 inside its page.
        assertEquals(0, page.findViewById<View>(R.id.iv_picture).top)
    }

    /** Long-presses the item at [position] of [list] and drags it [dx] pixels along, as a finger would. */
    private fun drag(list: RecyclerView, position: Int, dx: Float) {
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        // Touches the centre of the item, in the list's own coordinates.
        val x = item.left + item.width / 2f
        val y = item.top + item.height / 2f
        // One `downTime` shared by every event makes them a single gesture.
        val downTime = SystemClock.uptimeMillis()
        fun send(action: Int, offset: Float) {
            // Each event carries the current uptime, and the looper advances 20 ms after it so the
            // list can react before the next one.
            val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x + offset, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        send(MotionEvent.ACTION_DOWN, 0f)
        // Holding past the long-press timeout plus 100 ms makes the touch a long press, which
        // starts the drag before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        // Ten moves, each a tenth further along. For `dx` 120 they land at offsets 12, 24 and so
        // on up to 120.
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, dx * step / 10)
        send(MotionEvent.ACTION_UP, dx)
        idle()
    }

    @Test
    fun selectedStripReordersByDragAndRemovesByItsCancelButton() {
        addImage("a.png", "Camera", 1, 300)
        addImage("b.png", "Camera", 1, 200)
        addImage("c.png", "Camera", 1, 100)
        val (album, viewModel) = openAlbum(OptionalArgs.Builder().setMaxSelected(3).setMinSelected(1).setMediaType(0).build())
        val grid = album.findViewById<RecyclerView>(R.id.rv_album_thumbs)
        // Checks `a`, `b` and `c` in that order. The limit of 3 admits all three.
        for (position in 0..2) {
            grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_album_check).performClick()
            idle()
        }
        val strip = album.findViewById<RecyclerView>(R.id.rv_select_media)
        assertEquals(3, strip.adapter!!.itemCount)

        // Dragging the first one past the second swaps them.
        drag(strip, 0, strip.findViewHolderForAdapterPosition(0)!!.itemView.width * 1.2f)
        assertEquals(listOf("b.png", "a.png", "c.png"), viewModel.selectedMedias.map { it.imageName })

        // Its cancel button takes one out of the strip and the selection; the grid unchecks it.
        strip.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_selected_media_cancel).performClick()
        idle()
        assertEquals(listOf("b.png", "c.png"), viewModel.selectedMedias.map { it.imageName })
        assertEquals(2, strip.adapter!!.itemCount)
        // The tip's count follows the strip: 3 becomes 2.
        assertTrue(album.findViewById<TextView>(R.id.tv_select_media_tips).text.endsWith("(2)"))
        // Grid position 0 is still `a.png` and now shows unchecked.
        assertEquals(R.drawable.album_un_checked_tag,
            checkIconOf(grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.iv_album_check)))

        album.findViewById<TextView>(R.id.btn_select_media_complete).performClick()
        idle()
        // The order handed back is the strip's order after the drag.
        assertEquals(listOf("b.png", "c.png"), AlbumImportHelper.takePendingMedia()!!.map { it.imageName })
    }

    @Test
    fun twoFoldersOfTheSameWellKnownNameBothStayInTheFolderList() {
        // Two folders named "Camera" have different bucket ids, 1 and 4.
        addImage("a.png", "Camera", 1, 300)
        addImage("b.png", "Camera", 4, 200)
        addImage("c.png", "Apple", 3, 100)
        val (album, viewModel) = openAlbum(OptionalArgs.Builder().setMaxSelected(1).setMinSelected(1).setMediaType(0).build())

        // One "Camera" goes in front of the others; the second one keeps its place by name.
        album.findViewById<TextView>(R.id.tv_album_title).performClick()
        idle()
        // Only one "Camera" is moved to the front; the other sorts after "Apple" by name.
        assertEquals(listOf(album.getString(R.string.album_name_all), "Camera", "Apple", "Camera"),
            viewModel.bucketsLiveData.value!!.map { it.getBucketName() })
    }

    @Test
    fun aFolderWithNewCountsIsStillTheSameFolderInASet() {
        // The two buckets differ in their first, second and last arguments. The set of both must
        // equal the set of the first alone, so `equals` and `hashCode` cannot depend on those
        // arguments.
        val camera = AlbumBucket("a.png", "/Camera/a.png", 1, "Camera", "/Camera", 1)
        val recounted = AlbumBucket("b.png", "/Camera/b.png", 1, "Camera", "/Camera", 2)
        assertEquals(setOf(camera), hashSetOf(camera, recounted))
    }

    @Test
    fun openPreviewSurvivesARecreation() {
        addImage("a.png", "Camera", 1, 300)
        addImage("b.png", "Camera", 1, 200)
        val camera = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        LotusServices.getService(ModuleAlbumApi::class.java).goAlbumMainActivityForResult(
            camera, OptionalArgs.Builder().setMaxSelected(1).setMinSelected(1).setMediaType(0).build(), null) { _, _ -> }
        val controller = Robolectric.buildActivity(AlbumPortraitActivity::class.java, shadowOf(camera).nextStartedActivityForResult.intent).setup()
        idle()
        // Opens the preview on position 1 before the activity is recreated.
        controller.get().findViewById<RecyclerView>(R.id.rv_album_thumbs).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()

        // Turning the phone recreates the screen, which shows the restored preview again.
        controller.recreate()
        idle()
        assertTrue(controller.get().findViewById<ViewPager2>(R.id.vp_album_detail).isShown)
    }
}
