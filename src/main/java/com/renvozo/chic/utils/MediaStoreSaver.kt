/*
 * Saves images and videos into the shared media collections through MediaStore. Each save method
 * first inserts a row with insertImageUri or insertVideoUri. That row carries the name before its
 * first dot and a relative path from StoragePaths. The method then opens an output stream on the
 * returned Uri. From there it either copies a source file with copyStreamWithProgress or
 * JPEG-compresses a Bitmap into the stream. The insert helpers return null below Android Q or when
 * the relative path is empty.
 */
package com.renvozo.chic.utils

import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.OutputStream

/**
 * 用于保存图片和视频到相册。
 */
object MediaStoreSaver {
    /**
     * Returns false without writing when DirUtils.isScoped is false.
     * copyStreamWithProgress closes both streams, and any copy error makes it return false.
     */
    fun saveImageFileToAlbum(filePath: String, fileName: String, width: Int, height: Int): Boolean {
        if (!DirUtils.isScoped) {
            return false
        }
        val relativePath = StoragePaths.getDcimCameraPath()
        // Width and height are passed on, so the dimension columns are written unless either value
        // is -1.
        val uri = insertImageUri(fileName, relativePath, width, height)
        val outputStream = BaseApplication.getApplication().contentResolver.openOutputStream(uri!!) ?: return false
        val input = FileInputStream(filePath)
        return copyStreamWithProgress(BufferedInputStream(input), outputStream)
    }

    /**
     * Returns whatever Bitmap.compress reports, and false if any step throws.
     */
    fun saveBitmapToAlbum(
        bmp: Bitmap,
        picName: String,
        quality: Int
    ): Boolean {
        if (!DirUtils.isScoped) {
            return false
        }
        var saveState = false
        val relativePath = StoragePaths.getDcimCameraPath()
        var fos: OutputStream? = null
        try {
            val uri = insertImageUri(picName, relativePath)
            // Unlike the file-copy paths, a null Uri here throws inside the try, so it ends up as
            // a false result.
            fos = BaseApplication.getApplication().contentResolver.openOutputStream(uri!!)
            // Quality follows Bitmap.compress, from 0 to 100.
            val compressed = bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            fos!!.close()
            saveState = compressed
        } catch (e: Exception) {
            e.toString()
            e.printStackTrace()
        } finally {
            try {
                // Closes the stream when an exception came before the explicit close above.
                fos?.close()
            } catch (ignored: Exception) {
            }
        }
        // The result is logged only when the network-environment switch is on.
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.n("ScopeSaveUtils", "addPictureToAlbum result: $saveState , picName:$picName")
        }
        return saveState
    }

    /**
     * @param filePath path with file name.
     */
    fun saveVideoToAlbum(filePath: String, fileName: String): Boolean {
        if (!DirUtils.isScoped) {
            return false
        }
        // Follows the same steps as saveImageFileToAlbum, but against the video collection and its
        // relative directory.
        val relativePath = StoragePaths.getVideoRelativeDir()
        val uri = insertVideoUri(fileName, relativePath)
        val outputStream = BaseApplication.getApplication().contentResolver.openOutputStream(uri!!) ?: return false
        val input = FileInputStream(filePath)
        return copyStreamWithProgress(BufferedInputStream(input), outputStream)
    }

    /**
     * 插入一条图片数据。
     *
     * @param relativePath 相对路径。
     */
    fun insertImageUri(
        picName: String,
        relativePath: String,
        width: Int = -1,
        height: Int = -1
    ): Uri? {
        // RELATIVE_PATH and scoped inserts are used only from Q, so older versions get null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null
        }
        if (relativePath.isEmpty()) {
            return null
        }
        val picDisplayName = stripAfterDot(picName)
        val contentValues = ContentValues()
        contentValues.apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, picDisplayName)
            put(MediaStore.Images.ImageColumns.DESCRIPTION, picDisplayName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            // Dimensions are stored only when both are given; a single -1 leaves both out.
            if (width != -1 && height != -1) {
                put(MediaStore.MediaColumns.WIDTH, width)
                put(MediaStore.MediaColumns.HEIGHT, height)
            }
        }
        // insert returns the new content Uri, or null if the provider refuses the row.
        return BaseApplication.getApplication().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
    }

    fun insertVideoUri(fileName: String, relativePath: String): Uri? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null
        }
        if (relativePath.isEmpty()) {
            return null
        }
        val contentValues = ContentValues()
        val displayName = stripAfterDot(fileName)
        contentValues.apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
        }
        return BaseApplication.getApplication().contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
    }

    /**
     * @param bufferedInputStream input
     * @param outputStream output
     * @param progressCallback progress callback
     * @return 拷贝是否成功
     */
    @Suppress("SameParameterValue")
    fun copyStreamWithProgress(
        bufferedInputStream: BufferedInputStream,
        outputStream: OutputStream,
        progressCallback: ProgressCallback? = null
    ): Boolean {
        // Copies in 1 KiB chunks and flushes after each one. onTick receives each chunk's byte
        // count, so a 2500-byte source ticks 1024, 1024 and 452. Any Throwable, including one from
        // the callback, makes the result false.
        try {
            bufferedInputStream.use { input ->
                outputStream.use { output ->
                    val buffer = ByteArray(1 shl 10)
                    while (true) {
                        val cnt = input.read(buffer)
                        // read returns -1 at end of stream.
                        if (cnt == -1) {
                            break
                        }
                        output.write(buffer, 0, cnt)
                        output.flush()
                        progressCallback?.onTick(cnt.toLong())
                    }
                }
            }
        } catch (e: Throwable) {
            return false
        } finally {
            bufferedInputStream.close()
            outputStream.close()
        }
        return true
    }

    @Suppress("SameParameterValue")
    private fun stripAfterDot(fileName: String): String {
        var disPlayName = fileName
        if (disPlayName.isNotEmpty()) {
            val index = disPlayName.indexOf('.')
            if (index > -1 && index < disPlayName.length) {
                disPlayName = disPlayName.substring(0, index)
            }
        }
        return disPlayName
    }
}
