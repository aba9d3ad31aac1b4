/*
 * Checks saving pictures and videos to the gallery. MediaProvider, registered under the media
 * store authority, records each inserted row. The content resolver's shadow hands back a byte
 * stream for the first row's URI, so the written bytes can be inspected. One test saves a bitmap
 * to the album and to a plain file, then checks MyPro's free-space test and its card-full toast.
 * The other copies a video file into the album's video folder.
 */
package com.renvozo.chic.utils

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.graphics.Bitmap
import android.provider.MediaStore
import com.renvozo.chic.framework.R
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GallerySaveTest {

    /** The media store: keeps the inserted rows. */
    class MediaProvider : ContentProvider() {
        val rows = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Copies the values so later changes by the caller do not alter the recorded row.
            rows.add(ContentValues(values))
            // The returned URI ends in the row's 1-based count, so the first insert gives .../1,
            // the URI each test registers an output stream for.
            return Uri.withAppendedPath(uri, rows.size.toString())
        }
        /**
         * Queries return no cursor, and deletes and updates change nothing; the tests only look at
         * inserts.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun pictureGoesToTheAlbumOrItsFileAndAFullCardIsToldOnce() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        // Each test sets up its own provider, so media.rows holds only that test's inserts.
        val media = Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        val written = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(
            Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), written)
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)

        // scoped storage (API 35): the album, under DCIM/Camera, named without its extension
        val album = PictureSaver.saveBitmap(bitmap, "", 90, "IMG_1.jpg", true)
        assertTrue(album.success)
        assertFalse(album.isFullySuccessful)
        assertEquals("IMG_1", media.rows[0].getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals(StoragePaths.getDcimCameraPath(), media.rows[0].getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        // A JPEG stream always begins with the byte 0xFF, which shows the bitmap was compressed as
        // JPEG into the registered stream.
        assertEquals(0xFF.toByte(), written.toByteArray()[0])

        // without the album: a JPEG file at the path
        val path = File(app.filesDir, "IMG_2.jpg").path
        // With the album flag false the bitmap is written to the given path, and the result counts
        // as fully successful.
        assertTrue(PictureSaver.saveBitmap(bitmap, path, 90, "IMG_2.jpg", false).isFullySuccessful)
        assertTrue(File(path).length() > 0)

        // Marks external storage as mounted before MyPro checks the free space at the path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // 10 MB free is under the 25 MB a capture needs: the card-full tip shows
        ShadowStatFs.registerStats(app.filesDir, 10_000, 2560, 2560)
        assertFalse(MyPro.checkStorageAvailable(app.filesDir.path))
        // Idling the main looper lets the tip's toast show before its text is read.
        ShadowLooper.idleMainLooper()
        assertEquals(app.getString(R.string.setting_sd_card_full), ShadowToast.getTextOfLatestToast())
        // 100,000 available blocks are 409,600,000 bytes, far above 25 MB, so the check passes
        // again.
        ShadowStatFs.registerStats(app.filesDir, 100_000, 100_000, 100_000)
        assertTrue(MyPro.checkStorageAvailable(app.filesDir.path))
    }

    @Test
    fun videoGoesToTheAlbumFolder() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        val media = Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        val written = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(
            Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1"), written)
        val video = File(app.filesDir, "VID_1.mp4").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        // The video's three bytes are copied into the stream registered for the first video row.
        assertTrue(MediaStoreSaver.saveVideoToAlbum(video.path, "VID_1.mp4"))
        assertEquals(StoragePaths.getVideoRelativeDir(), media.rows[0].getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals(3, written.size())
    }
}
