/*
 * Gathers three independent file helpers that share no state. The first is a channel-based copy
 * that reports any failure as false. The second deletes a private path and logs the outcome only
 * when a switch is on. The third turns a path into a Uri, giving a FileProvider content Uri on
 * Nougat and later and a plain file Uri before that.
 */
package com.renvozo.chic.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.library.util.Debug.Debug
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel

object FileUtils {

    /**
     * 将 source 文件拷贝到 dest 中
     *
     * @param source 要拷贝的文件
     * @param dest   拷贝到目标文件
     */
    fun copyFile(source: File, dest: File): Boolean {
        // Both channels start as null so the finally block can close whichever ones were opened;
        // if opening the source throws, the null checks skip the unopened output.
        var inputChannel: FileChannel? = null
        var outputChannel: FileChannel? = null
        try {
            inputChannel = FileInputStream(source).channel
            // Opening dest with FileOutputStream without append truncates any existing content
            // before the copy.
            outputChannel = FileOutputStream(dest).channel
            // A single transferFrom call moves bytes from position 0, up to the source size read
            // at this moment.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size())
        } catch (e: Exception) {
            // Any failure while opening or copying gives false, and the finally block still closes
            // the channels before returning.
            return false
        } finally {
            try {
                inputChannel?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                outputChannel?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return true
    }

    /**
     * 删除私有路径的文件
     */
    suspend fun deletePrivateFile(randomFilePath: String?) {
        // A null or empty path does nothing; the boolean from delete is used only in the log line.
        randomFilePath?.takeIf { it.isNotEmpty() }?.let {
            val ret = File(it).delete()

            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d("FileUtils", "deletePrivateFile:$ret,path:$it")
            }
        }
    }

    /**
     * Android 7.0（Nougat）及以上，尝试通过 FileProvider 将 filePath 转为一个 Uri
     */
    fun getFileUri(context: Context?, filePath: String?): Uri? =
        when {
            context == null -> null
            filePath.isNullOrEmpty() -> null
            // From API 24 on, the file must lie under a root declared for this provider authority,
            // or getUriForFile throws IllegalArgumentException.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                FileProvider.getUriForFile(
                    context,
                    "com.renvozo.chic.ChicProvider",
                    File(filePath)
                )
            }
            else -> Uri.fromFile(File(filePath))
        }
}
