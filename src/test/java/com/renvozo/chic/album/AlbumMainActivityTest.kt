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
import android.provider.MediaStore
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.album.viewmodel.AlbumViewModel
import com.renvozo.chic.data.bean.album.OptionalArgs
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleAlbumApi
import com.renvozo.chic.utils.AlbumImportHelper
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import androidx.lifecycle.ViewModelProvider
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlbumMainActivityTest {

    /** The media store: image rows in a SQLite table, queried with the album's own SQL. */
    class MediaStoreProvider : ContentProvider() {
        val db: SQLiteDatabase = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, bucket_id INTEGER," +
                " bucket_display_name TEXT, date_modified INTEGER, mime_type TEXT, width INTEGER, height INTEGER, _size INTEGER)")
        }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor? =
            if (uri.pathSegments.contains("images")) db.query("images", projection, selection, args, null, null, sort) else null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = Uri.withAppendedPath(uri, db.insert("images", null, values).toString())
        override fun getType(uri: Uri): String? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }

    private fun addImage(name: String, folder: String, bucketId: Long, modified: Long, onDisk: Boolean = true) {
        val file = File(RuntimeEnvironment.getApplication().filesDir, "$folder/$name").apply { parentFile!!.mkdirs() }
        if (onDisk) file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", file.path); put("_display_name", name); put("bucket_id", bucketId); put("bucket_display_name", folder)
            put("date_modified", modified); put("mime_type", "image/png"); put("width", 40); put("height", 30); put("_size", 0)
        })
    }

    private fun idle() {
        repeat(20) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        }
    }

    @Test
    fun pickedPictureIsHandedBackWithinTheLimit() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        addImage("b.png", "Pictures", 2, 300)
        addImage("a.png", "Camera", 1, 200)
        addImage("c.png", "Apple", 3, 100)
        addImage("gone.png", "Apple", 3, 400, onDisk = false)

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
        assertEquals(listOf("gone.png", "b.png", "a.png", "c.png"), viewModel.mediaListLiveData.value!!.map { it.imageName })
        val grid = album.findViewById<RecyclerView>(R.id.rv_album_thumbs)
        assertEquals(4, grid.adapter!!.itemCount)
        // The folder list puts "All", then the camera folder, in front of the others.
        album.findViewById<TextView>(R.id.tv_album_title).performClick()
        idle()
        assertEquals(listOf(album.getString(R.string.album_name_all), "Camera", "Apple", "Pictures"),
            viewModel.bucketsLiveData.value!!.map { it.getBucketName() })
        album.findViewById<TextView>(R.id.tv_album_title).performClick()
        idle()
        assertEquals(false, viewModel.loading.value)

        // A picture whose file is gone can't be picked; one picture may be picked, and a tap on
        // another one then leaves the selection as it is.
        fun tapCheck(position: Int) {
            grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.iv_album_check).performClick()
            idle()
        }
        tapCheck(0)
        assertEquals(emptyList<String>(), viewModel.selectedMedias.map { it.imageName })
        tapCheck(2)
        tapCheck(1)
        assertEquals(listOf("a.png"), viewModel.selectedMedias.map { it.imageName })

        album.findViewById<TextView>(R.id.btn_select_media_complete).performClick()
        idle()
        shadowOf(camera).receiveResult(intent, shadowOf(album).resultCode, shadowOf(album).resultIntent)
        assertEquals(Activity.RESULT_FIRST_USER, resultCode)
        assertEquals(listOf("a.png"), AlbumImportHelper.takePendingMedia()!!.map { it.imageName })
    }
}
