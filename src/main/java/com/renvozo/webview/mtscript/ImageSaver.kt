/*
 * Decodes base64 text to bytes and writes them to a png-named file in the app's external pictures
 * folder, then toasts the path. Any failure, such as bad base64 or a write error, is only logged.
 */
package com.renvozo.webview.mtscript

import android.os.Environment
import android.util.Base64
import android.widget.Toast
import com.renvozo.library.util.context.holder.ContextHolder
import com.renvozo.webview.R
import com.renvozo.webview.utils.LogUtils
import java.io.File

/**
 * Saves a picture a page holds as base64 into the pictures folder and says where.
 */
object ImageSaver {

    @JvmStatic
    fun saveToClientWithToast(base64: String) {
        val context = ContextHolder.getContext() ?: return
        try {
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            // Falls back to internal files when the external folder is unavailable; mkdirs does no
            // harm when the folder already exists.
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
            dir.mkdirs()
            val file = File(dir, "web_${System.currentTimeMillis()}.png")
            file.writeBytes(bytes)
            Toast.makeText(context, context.getString(R.string.meitu_webview_pic_save_at) + " " + file.path, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            LogUtils.error("ImageSaver", "save failed", e)
        }
    }
}
