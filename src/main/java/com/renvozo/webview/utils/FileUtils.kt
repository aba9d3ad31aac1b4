package com.renvozo.webview.utils

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import com.renvozo.library.util.io.StreamUtils
import java.io.File
import java.io.InputStream

/**
 * Saving of what a page hands over into the device's shared storage.
 */
object FileUtils {

    /** Whether the path lies in the app's own data folder, whose files a page may not save. */
    @JvmStatic
    fun isInAppDataDir(context: Context, path: String): Boolean =
        File(path).canonicalPath.startsWith(File(context.applicationInfo.dataDir).canonicalPath + File.separator)

    /**
     * Copies the stream to finalName (a path under the shared storage, such as DCIM/App/IMG.jpg,
     * or an absolute one) and has the media store scan it; the saved path, or null on failure.
     */
    @JvmStatic
    fun saveToFile(inputStream: InputStream, context: Context, finalName: String, mimeType: String?): String? {
        val file = if (finalName.startsWith(File.separator)) File(finalName)
        else File(Environment.getExternalStorageDirectory(), finalName)
        return try {
            file.parentFile?.mkdirs()
            file.outputStream().use { inputStream.copyTo(it) }
            MediaScannerConnection.scanFile(context, arrayOf(file.path), arrayOf(mimeType), null)
            file.path
        } catch (e: Exception) {
            LogUtils.error("FileUtils", "save $finalName failed", e)
            null
        } finally {
            StreamUtils.closeQuietly(inputStream)
        }
    }
}
