/*
 * Runs an OkHttp call as a suspending step and reports its outcome through callback. The report is
 * a message plus a map that holds statusCode and, after a response, the body text under data.
 */
package com.renvozo.webview.protocol.network

import com.renvozo.webview.protocol.UploadFileProtocol
import com.renvozo.webview.utils.LogUtils
import java.io.FileNotFoundException
import java.net.HttpURLConnection
import java.util.concurrent.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Response

internal suspend fun performUpload(
    newCall: Call,
    model: UploadFileProtocol.Data,
    callback: (message: String, responseData: Map<String, Any?>) -> Unit
) {
    var message = ""
    var content = ""
    val responseData = HashMap<String, Any?>()
    try {
        // Suspends until ContinuationCallback resumes with the response or an error.
        val call = suspendCancellableCoroutine<Response> { emitter ->
            newCall.enqueue(ContinuationCallback(emitter))
        }
        responseData["statusCode"] = call.code()
        content = call.body()?.string() ?: ""
        responseData["data"] = content
    } catch (e: CancellationException) {
        LogUtils.debug("CommonWebView", "文件上传任务取消 : $e ")
        newCall.cancel()
        return
    } catch (e: FileNotFoundException) {
        // A missing file is reported as 404 with a fixed message.
        responseData["statusCode"] = HttpURLConnection.HTTP_NOT_FOUND
        message = "file not found!"
        newCall.cancel()
    } catch (e: Exception) {
        LogUtils.debug("CommonWebView", "$e, newCall is ${newCall.isCanceled()}")
        message = e.toString()
        // A call already cancelled, for example by cancelAfterTimeout, is reported as 408; any
        // other failure is reported as -1.
        responseData["statusCode"] =
            if (newCall.isCanceled()) HttpURLConnection.HTTP_CLIENT_TIMEOUT else -1
    } finally {
        // Runs on every path, including cancellation, so the file path is always released from the
        // registry.
        UploadTaskRegistry.tasks.remove(model.filePath)
    }
    // After a response, message stays empty.
    callback(message, responseData)
}
