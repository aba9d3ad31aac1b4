/*
 * Saves a bitmap either to the media-store album or as a JPEG at a file path, and reports which
 * route was taken in a SaveResult. The album route is used only when DirUtils.isScoped and
 * useAlbum are both true. In every other case the bitmap is written to path.
 */
package com.renvozo.chic.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.library.util.Debug.Debug

object PictureSaver {

    private fun saveBitmapToDisk(bitmap: Bitmap, filePath: String, quality: Int): Boolean {
        val result: Boolean =
                BitmapUtils.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG, quality)
        // The outcome and path are logged only when this switch is on.
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.n("PictureSaveUtils", "saveImageToDisk result: $result , filePath:$filePath")
        }
        return result
    }

    @SuppressLint("NewApi")
    fun saveBitmap(
        bitmap: Bitmap,
        path: String,
        quality: Int,
        picName: String,
        useAlbum: Boolean
    ): SaveResult {
        if (DirUtils.isScoped && useAlbum) {
            val saved: Boolean = MediaStoreSaver.saveBitmapToAlbum(bitmap, picName, quality)
            return SaveResult(saved, SaveResult.ALBUM)
        }

        val save = saveBitmapToDisk(bitmap, path, quality)
        return SaveResult(save, SaveResult.FILE)
    }

    class SaveResult(val success: Boolean, private val type: Int) {
        companion object {
            const val FILE: Int = 0
            const val ALBUM: Int = 1
        }

        /**
         * This is true only for a successful file save; a successful album save gives false.
         */
        val isFullySuccessful: Boolean
            get() = this.success && this.type == FILE

        override fun toString(): String {
            return "SaveResult{success=$success, type=$type}"
        }
    }
}
