/*
 * Starts WebView downloads of images, videos and other files over one shared OkHttpClient with a 2
 * s connect timeout and 4 s read and write timeouts. Video and file requests are deduplicated by
 * URL: taskMap and fileTaskMap hold the running DownloadTask or DownloadFileTask per key, so
 * concurrent callers attach callbacks to one task. taskMap is guarded by this object's monitor and
 * fileTaskMap by its own monitor. Image downloads are not tracked, so each call starts a new
 * request. downloadFromNetwork and downloadVideoFromNetwork report results as a code (0 success,
 * 500 failure), a message and a saved path.
 */
package com.renvozo.webview.download

import android.content.Context
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.R
import com.renvozo.webview.delegate.DelegateHolder
import com.renvozo.webview.utils.FileUtils
import com.renvozo.webview.utils.LogUtils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal object MTWebViewDownloadManager {

    /**
     * Entries are removed by the task's own completion callback, so a URL requested again after it
     * finishes starts a new download.
     */
    private val taskMap = HashMap<String, DownloadTask>()
    private var fileTaskMap = HashMap<String, DownloadFileTask>()
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(2000, TimeUnit.MILLISECONDS)
        .readTimeout(4000, TimeUnit.MILLISECONDS)
        .writeTimeout(4000, TimeUnit.MILLISECONDS)
        .build()

    fun cancelFileDownload(src: String): Boolean {
        // Cancelled outside the map's lock: a finishing task holds its own lock while it calls here.
        val fileTask = synchronized(fileTaskMap) { fileTaskMap.remove(src) }
        fileTask?.cancel()
        // This is true only when a task for src was still registered.
        return fileTask != null
    }

    suspend fun downloadFile(src: String, path: String?, isNtc: Boolean, timeoutMillis: Long, showProgress: Boolean, callback: ArEffectBase) {
        // Lookup and insert share one lock, so two concurrent calls for the same src get the same
        // task.
        val task = synchronized(fileTaskMap) {
            fileTaskMap[src] ?: (
                    DownloadFileTask(src, path, isNtc, timeoutMillis, showProgress)
                            .also {
                                fileTaskMap[src] = it
                            })
        }
        task.addCallback(callback)
        // This is called on every request, whether the task was just created or reused.
        task.startDownload()
    }

    fun downloadImage(context: Context, url: String) {
        // Fire-and-forget: showToast is on and the result callback ignores everything.
        downloadFromNetwork(context, url, true) { _, _, _ -> }
    }

    fun downloadFromNetwork(context: Context, url: String, showToast: Boolean, block: (code: Int, msg: String, url: String) -> Unit) {
        val applicationContext = context.applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            var response: Response? = null
            try {
                val request = Request.Builder().url(url).build()
                response = okHttpClient.newCall(request).execute()
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // A missing Content-Type falls back to image/jpeg before the delegate picks
                    // the path.
                    val contentType = response.header("Content-Type") ?: "image/jpeg"
                    val inputStream = body.byteStream()
                    val path = DelegateHolder.mediaDelegate.generateImagePath(applicationContext, url, contentType)
                    val pathStr = FileUtils.saveToFile(inputStream, applicationContext, path, contentType)
                    // A null or empty saved path counts as failure with an empty message.
                    if (pathStr.isNullOrEmpty()) {
                        block(500, "", "")
                        return@launch
                    }
                    if (showToast) {
                        // With showToast set, the save location is logged on the main thread; the
                        // log shows the delegate's path, not the returned pathStr.
                        withContext(Dispatchers.Main) {
                            LogUtils.debug("CommonWebView", "${applicationContext.getString(R.string.meitu_webview_pic_save_at)} $path")
                        }
                    }
                    block.invoke(0, "", pathStr)
                } else {
                    block.invoke(500, "code : ${response.code()}", "")
                }
            } catch (e: Exception) {
                LogUtils.error("CommonWebView", e.toString())
                // Network and save exceptions both reach block as 500 with the exception text.
                block.invoke(500, "$e", "")
            } finally {
                StreamUtils.closeQuietly(response)
            }
        }
    }

    fun downloadVideoFromNetwork(context: Context, url: String, block: (code: Int, msg: String, path: String) -> Unit) {
        // This returns the task to join, or null when this call created one.
        val existing = synchronized(this) {
            var task = taskMap[url]
            if (task == null) {
                val applicationContext = context.applicationContext
                task = DownloadTask(applicationContext, url, okHttpClient)
                // Only the creating caller's block is wired through this callback, which first
                // drops the map entry so later requests start fresh.
                task.addCallback { code, message, filePath ->
                    synchronized(this) {
                        taskMap.remove(url)
                    }
                    block(code, message, filePath)
                }
                taskMap[url] = task
                // startDownload only launches a coroutine, so it returns quickly while the lock is
                // held.
                task.startDownload()
                null
            } else {
                task
            }
        }
        // Joining happens outside the manager lock: the completion callback takes that lock while
        // its task's lock is held, so taking the two locks in the reverse order here could
        // deadlock.
        existing?.addCallback(block)
    }

}
