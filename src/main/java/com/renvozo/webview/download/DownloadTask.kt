/*
 * Downloads one video URL on an IO coroutine into a tracked temp file, resuming from whatever
 * bytes that file already holds, then hands the finished temp file to FileUtils.saveToFile under a
 * path chosen by the media delegate. Every outcome goes through notifyCallbacks, which stores the
 * result as a code, message and path triple and invokes each registered callback. Code 0 means
 * success with a path, and 500 means failure with a message and an empty path. Each startDownload
 * call launches a separate download coroutine against the same temp file.
 */
package com.renvozo.webview.download

import android.content.Context
import android.os.Environment
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.delegate.DelegateHolder
import com.renvozo.webview.utils.FileNameGenerator
import com.renvozo.webview.utils.FileUtils
import com.renvozo.webview.utils.LogUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal class DownloadTask(val context: Context, private val url: String, private val okHttpClient: OkHttpClient) {
    /**
     * The temp file's name comes from FileNameGenerator.generate(url) plus ".tmp", and its current
     * length sets the resume offset in startDownload.
     */
    private val tempPath = FileCacheManager.createTrackedFile(null, FileNameGenerator.generate(url) + ".tmp")

    private val callbacks = ArrayList<(code: Int, msg: String, path: String) -> Unit>()

    /**
     * This is null until the first notify; once it is set, addCallback replays it instead of
     * queuing. Both methods run under the same lock, so a callback is never missed between storing
     * the result and invoking the callbacks.
     */
    private var result: Triple<Int, String, String>? = null

    @Synchronized
    private fun notifyCallbacks(code: Int, msg: String, path: String) {
        // Callbacks run on the download coroutine's IO thread while this lock is held, so a
        // callback that blocks also holds up addCallback on this task.
        result = Triple(code, msg, path)
        callbacks.forEach {
            it.invoke(code, msg, path)
        }
    }

    /**
     * A callback added after the result came (by a request that found this task just before it
     * finished) gets that result at once.
     */
    @Synchronized
    fun addCallback(callback: (code: Int, msg: String, path: String) -> Unit) {
        result?.let { callback(it.first, it.second, it.third) } ?: callbacks.add(callback)
    }

    fun startDownload() {
        GlobalScope.launch(Dispatchers.IO) {
            val file = File(tempPath)
            var response: Response? = null
            var outputStream: FileOutputStream? = null
            val contentType: String
            val path: String
            try {
                // Resume from the bytes already in the temp file
                val request = Request.Builder()
                    .url(url)
                    .addHeader("Range", "bytes=${file.length()}-")
                    .build()
                // For example, a temp file already holding 1000 bytes sends "bytes=1000-", while
                // an empty one sends "bytes=0-".
                response = okHttpClient.newCall(request).execute()
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    // A failed response deletes the temp file, so the next attempt requests from
                    // byte 0.
                    File(tempPath).delete()
                    notifyCallbacks(500, "code : ${response.code()}", "")
                    return@launch
                }
                // A missing Content-Type falls back to video/mp4 before the delegate picks the
                // path.
                contentType = response.header("Content-Type") ?: "video/mp4"
                path = DelegateHolder.mediaDelegate.generateVideoPath(context, url, contentType)
                val destFile = File(Environment.getExternalStorageDirectory(), path)
                // An already saved file skips the copy and reports its path as a success, leaving
                // the temp file as it is.
                if (destFile.exists()) {
                    notifyCallbacks(0, "", destFile.path)
                    return@launch
                }
                // The temp file is appended to only on 206. With 1000 bytes already in the file, a
                // 206 body continues at byte 1000, while a 200 body is the whole file and
                // overwrites from byte 0.
                outputStream = FileOutputStream(tempPath, response.code() == 206)
                val inputStream = response.body()?.byteStream()
                if (inputStream == null) {
                    notifyCallbacks(500, "code : byteStream is null", "")
                    return@launch
                }
                val buffer = ByteArray(8192)
                var bytesRead = inputStream.read(buffer)
                // read returns -1 at end of stream; a read of 0 writes nothing and the loop
                // continues.
                while (bytesRead >= 0) {
                    outputStream.write(buffer, 0, bytesRead)
                    bytesRead = inputStream.read(buffer)
                }
            } catch (e: Exception) {
                // Any exception, including a connection dropped mid-stream, reports 500 with the
                // exception text, and the bytes written so far stay in the temp file.
                notifyCallbacks(500, "$e", "")
                LogUtils.error("CommonWebView", e.toString())
                return@launch
            } finally {
                StreamUtils.closeQuietly(outputStream)
                StreamUtils.closeQuietly(response)
            }
            // This is reached only after the whole body is written, so path and contentType are
            // set. On a null result the temp file is kept and a failure is reported.
            val pathOrNull = FileUtils.saveToFile(FileInputStream(file), context, path, contentType)
            if (pathOrNull != null) {
                file.delete()
                notifyCallbacks(0, "", pathOrNull)
            } else {
                notifyCallbacks(500, "save fail", "")
            }
        }
    }
}
