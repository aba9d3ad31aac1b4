/*
 * Downloads one URL into a local file and reports progress, failure or success to registered
 * callbacks. The flow runs once per task: startDownload works out the MIME type, probing the
 * server with fetchContentLength if none was given, and maps it to a file extension. It then
 * either reports an already present file or calls downloadToFile, which streams into a ".tmp" file
 * and renames it when done. A lock on the task guards the start flag, the callback list and the
 * cancel flag against the live call. The latest HTTP status travels with every callback.
 */
package com.renvozo.webview.download

import android.webkit.MimeTypeMap
import com.renvozo.library.util.io.StorageUtils
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.utils.FileNameGenerator
import com.renvozo.webview.utils.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.InterruptedIOException
import java.net.HttpURLConnection
import java.net.SocketException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal class DownloadFileTask(
    private val url: String,
    private var contentType: String?,
    private val useTempPath: Boolean,
    timeout: Long,
    private val keepExisting: Boolean
) {
    /**
     * Listeners that receive every notification; the list is only touched under the task's lock.
     */
    private val callbacks = ArrayList<ArEffectBase>()
    /**
     * Connect waits 2 s and each read or write waits 4 s, while the constructor's timeout, in
     * milliseconds, caps the whole call.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(2_000, TimeUnit.MILLISECONDS)
        .readTimeout(4_000, TimeUnit.MILLISECONDS)
        .writeTimeout(4_000, TimeUnit.MILLISECONDS)
        .callTimeout(timeout, TimeUnit.MILLISECONDS)
        .build()

    /**
     * Holds the request in flight so cancel() can abort it from another thread.
     */
    private var call: Call? = null

    private var isCancelled = false

    private var isStarted = false

    /**
     * Stays -1 until a response arrives; 200 is set by hand when a finished file already exists.
     */
    private var statusCode = -1

    @Synchronized
    fun addCallback(callback: ArEffectBase) {
        callbacks.add(callback)
    }

    @Synchronized
    fun cancel() {
        // Set before aborting so that downloadToFile either never opens a request or reports the
        // abort as code 510 instead of a network error.
        isCancelled = true
        call?.cancel()
    }

    suspend fun startDownload() = withContext(Dispatchers.IO) {
        // A second call to startDownload returns at once, so the download runs at most once per
        // task.
        synchronized(this@DownloadFileTask) {
            if (isStarted) {
                return@withContext
            } else {
                isStarted = true
            }
        }
        if (contentType.isNullOrEmpty()) {
            // The probe fills contentType from the response; -1 means it has already notified a
            // failure.
            if (fetchContentLength() == -1L) {
                return@withContext
            }
        }
        if (contentType.isNullOrEmpty() || contentType!!.contains("octet-stream")) {
            notifyFailed(422, 0, 0, "contentType Field Required for unknown type")
            return@withContext
        }
        // For example, "image/png" maps to "png", giving the file name generated from the URL plus
        // ".png".
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType)
        if (extension.isNullOrEmpty()) {
            notifyFailed(403, 0, 0, "System Not Support $contentType")
            return@withContext
        }
        val fileName = FileNameGenerator.generate(url) + ".$extension"
        val filePath = FileCacheManager.getTempPath(useTempPath, fileName)
        val cacheFile = File("$filePath.tmp")
        // Without keepExisting, both the finished file and any partial data are removed, so the
        // download starts from byte zero.
        if (!keepExisting) {
            File(filePath).delete()
            cacheFile.delete()
        }

        // A finished file is reported as a success with its size, and no request is made.
        if (File(filePath).exists()) {
            statusCode = 200
            val length = File(filePath).length()
            notifyFinished(length, filePath)
            return@withContext
        }
        downloadToFile(filePath, cacheFile)
    }

    private fun downloadToFile(fileName: String, file: File) {
        // Any bytes left in the temporary file from a previous run become the resume offset.
        var downloadSize = file.length()
        val requestBuilder = Request.Builder().url(url)
        // Resume from the bytes already in the temporary file
        if (downloadSize > 0) {
            // With 5000 bytes on disk this sends "bytes=5000-".
            requestBuilder.addHeader("Range", "bytes=$downloadSize-")
        }
        var response: Response? = null
        var outputStream: FileOutputStream? = null
        var totalSize: Long = downloadSize
        var success = false
        try {
            // The cancel flag is checked under the same lock cancel() takes, so a cancel cannot
            // slip between this check and the storing of the call.
            synchronized(this) {
                if (isCancelled) {
                    return
                }
                call = client.newCall(requestBuilder.build())
            }
            response = call!!.execute()
            val body = response.body()
            statusCode = response.code()
            if (!response.isSuccessful || body == null) {
                file.delete()
                notifyFailed(400, downloadSize, downloadSize, "code is $statusCode")
                return
            }
            // Require free storage of 1.5 times the content size, in kilobytes
            if (StorageUtils.getAvailableStorageKb() < body.contentLength() * 1.5 / 1024) {
                notifyFailed(431, downloadSize, downloadSize, "Storage Data Too Large")
                return
            }
            // If the server ignored the Range header, the body holds the whole file, so counting
            // restarts at 0 and the stream below truncates instead of appending.
            if (statusCode != HttpURLConnection.HTTP_PARTIAL) {
                downloadSize = 0
            }
            // A 206 reply with 5000 bytes on disk and a 10,000-byte body gives a total of 15,000.
            totalSize = downloadSize + body.contentLength()
            outputStream = FileOutputStream(file, statusCode == HttpURLConnection.HTTP_PARTIAL)
            val inputStream = body.byteStream()
            val nextByte = ByteArray(128 * 1024)
            var read = inputStream.read(nextByte)
            while (read >= 0) {
                downloadSize += read
                outputStream.write(nextByte, 0, read)
                read = inputStream.read(nextByte)
                // Progress is reported once per chunk of up to 128 KB.
                notifyProgress(downloadSize, totalSize)
            }
            success = true
        } catch (e: InterruptedIOException) {
            notifyFailed(408, downloadSize, totalSize, "Download Timeout")
        } catch (e: SocketException) {
            LogUtils.error("CommonWebView", e.toString())
            if (isCancelled) {
                notifyFailed(510, downloadSize, totalSize, "task cancel")
            } else {
                notifyFailed(503, downloadSize, totalSize, "Network Error! $e")
            }
        } catch (e: Exception) {
            LogUtils.error("CommonWebView", e.toString())
            notifyFailed(400, downloadSize, totalSize, "Download Failed! $e")
        } finally {
            StreamUtils.closeQuietly(outputStream)
            StreamUtils.closeQuietly(response)
        }
        if (success) {
            // The final path only appears once the download has completed, so a file at that path
            // counts as finished on the next run.
            if (file.renameTo(File(fileName))) {
                notifyFinished(downloadSize, fileName)
            } else {
                file.delete()
                notifyFailed(400, downloadSize, totalSize, " Download Failed ! $file renameTo $fileName failed")
            }
        }
    }

    /**
     * Makes a full GET only to learn the type and length, and it closes the response without
     * reading the body.
     */
    private fun fetchContentLength(): Long {
        var response: Response? = null
        try {
            val request = Request.Builder().url(url).build()
            call = client.newCall(request)
            response = call!!.execute()
            val body = response.body()!!
            if (contentType.isNullOrEmpty()) {
                val contentType = body.contentType()
                if (contentType != null) {
                    this.contentType = "" + contentType.type() + "/" + contentType.subtype()
                }
            }
            // An unknown length becomes 0, so only a caught exception yields the -1 that
            // startDownload treats as failure.
            return body.contentLength().coerceAtLeast(0L)
        } catch (e: InterruptedIOException) {
            notifyFailed(408, 0, 0, "Download Timeout")
        } catch (e: SocketException) {
            LogUtils.error("CommonWebView", e.toString())
            notifyFailed(503, 0, 0, "Network Error! $e")
        } catch (e: Exception) {
            LogUtils.error("CommonWebView", e.toString())
            notifyFailed(400, 0, 0, "Download Failed! $e")
        } finally {
            response?.close()
        }
        return -1
    }

    @Synchronized
    private fun notifyFailed(code: Int, start: Long, total: Long, message: String) {
        // Failure and success both call cancelFileDownload with the URL before the listeners hear
        // of it; progress does not.
        MTWebViewDownloadManager.cancelFileDownload(url)
        for (callback in callbacks) {
            callback.onError(code, statusCode, start, total, message)
        }
    }

    @Synchronized
    private fun notifyFinished(total: Long, fileName: String) {
        MTWebViewDownloadManager.cancelFileDownload(url)
        for (callback in callbacks) {
            callback.onSuccess(statusCode, total, total, fileName)
        }
    }

    @Synchronized
    private fun notifyProgress(start: Long, total: Long) {
        for (callback in callbacks) {
            callback.onProgress(statusCode, start, total)
        }
    }
}
