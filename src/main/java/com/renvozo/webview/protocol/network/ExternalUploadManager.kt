/*
 * Shares one delegate upload among every task that uses the same key, and lets a web page watch
 * each task by its task id. uploadFile registers a TaskCallback under a task id and either starts
 * a delegate upload through a new UploadTaskGroup or joins the group already running for that key.
 * observeFileUpload binds a listener to a live callback, or to one moved into the cache by
 * releaseTasksByKey, and turns each event into a progress map. finishTask cancels a single task
 * and cancels the delegate upload once its group has no callbacks left. Every public method is
 * synchronized on the object, so all three maps change only under that lock.
 */
package com.renvozo.webview.protocol.network

import android.util.LruCache
import com.renvozo.webview.delegate.DelegateHolder
import com.renvozo.webview.protocol.ResponseMeta
import java.io.File
import java.net.HttpURLConnection
import java.util.UUID

object ExternalUploadManager {
    /**
     * 任务结束后，callback 会继续缓存一段方便之后通过 taskId 再次绑定监听。
     */
    private val callbackCache = LruCache<String, TaskCallback>(100)

    /**
     * 当前待上传的任务组
     */
    private val pendingUploads = HashMap<String, UploadTaskGroup>()

    /**
     * 当前全部任务的 Callback 持有
     */
    private val taskCallbacks = HashMap<String, TaskCallback>()

    @Synchronized
    fun finishTask(model: UploadFileParams): Boolean {
        // 取消后没法继续绑定就直接删除 Callback
        callbackCache.remove(model.taskId)
        // An unknown task id leaves every group untouched and reports false.
        val callback = taskCallbacks.remove(model.taskId) ?: return false
        callback.cancel()
        val params = callback.params
        // A group already released still counts as success, because the callback itself was
        // cancelled above.
        val taskGroup = pendingUploads[params.key] ?: return true
        taskGroup.removeCallback(callback)
        // The shared delegate upload is cancelled only when the last task for this key leaves.
        if (taskGroup.hasNoCallbacks()) {
            pendingUploads.remove(params.key)
            DelegateHolder.uploadDelegate.cancelUpload(params.appKey, params.filePath)
        }
        return true
    }


    @Synchronized
    @Throws(Exception::class)
    fun uploadFile(uploadFileParams: UploadFileParams) {
        // A task id that is already registered reuses its callback, so the same task can be
        // resubmitted without getting a new id.
        var callback = taskCallbacks[uploadFileParams.taskId]
        if (callback == null) {
            // Overwrites the caller's taskId, so the caller must read it back from
            // uploadFileParams afterwards.
            uploadFileParams.taskId = UUID.randomUUID().toString()
            callback = TaskCallback(uploadFileParams)
                .also { taskCallbacks[uploadFileParams.taskId] = it }
        }
        val taskGroup = pendingUploads[uploadFileParams.key]
        if (taskGroup == null) {
            // The group is stored only after upload returns; if upload throws, the exception
            // propagates and no group is kept for the key.
            UploadTaskGroup(uploadFileParams.key, callback)
                .also {
                    DelegateHolder.uploadDelegate.upload(
                        uploadFileParams.appKey,
                        uploadFileParams.filePath,
                        uploadFileParams.type,
                        uploadFileParams.extension,
                        it
                    )
                    pendingUploads[uploadFileParams.key] = it
                }
        } else {
            // A second request for the same key attaches to the running upload instead of starting
            // another one.
            taskGroup.addCallback(callback)
        }
    }

    @Synchronized
    fun observeFileUpload(
        uploadFileParams: UploadFileParams,
        function: (ResponseMeta, Any) -> Boolean
    ) {
        val callback = taskCallbacks[uploadFileParams.taskId]
        // Tells addListener whether the task is still live or was taken from the cache.
        val isCurrent = callback != null
        val bindingCallback = callback ?: callbackCache[uploadFileParams.taskId]
        if (bindingCallback == null) {
            function(
                ResponseMeta(
                    HttpURLConnection.HTTP_NOT_FOUND,
                    "Task Not Found",
                    uploadFileParams
                ), emptyMap<String,Any>()
            )
        } else {
            // The length is read once, when the listener is bound; a length of 0, which a missing
            // file also gives, keeps progress at 0.
            val fileLength = File(bindingCallback.params.filePath).length()
            bindingCallback.addListener(isCurrent) { reason, sentBytes, statusCode, data ->
                val progress = if (fileLength > 0) {
                    // Integer percentage, for example 512 of 2048 bytes gives 25.
                    sentBytes * 100 / fileLength
                } else {
                    0L
                }
                val responseData: Map<String, Any>
                val code: Int
                val message: String?
                if (reason == 0) {
                    responseData = if (data != null) {
                        mapOf(
                            "progress" to progress,
                            "totalBytesSent" to sentBytes,
                            "totalBytesExpectedToSend" to fileLength,
                            "statusCode" to statusCode,
                            "data" to data
                        )
                    } else {
                        mapOf(
                            "progress" to progress,
                            "totalBytesSent" to sentBytes,
                            "totalBytesExpectedToSend" to fileLength
                        )
                    }
                    code = reason
                    message = "success"
                } else {
                    responseData = mapOf(
                        "progress" to progress,
                        "totalBytesSent" to sentBytes,
                        "totalBytesExpectedToSend" to fileLength
                    )
                    code = reason
                    // Reason 510 gets a fixed message; any other reason uses data as the message.
                    message = if (510 == reason) "Abort Upload Task" else data
                }
                function(ResponseMeta(code, message, uploadFileParams), responseData)
            }
        }
    }

    @Synchronized
    fun releaseTasksByKey(key: String) {
        // Moves the group's callbacks into the cache, so they can still be observed, but
        // finishTask returns false for their ids afterwards.
        val taskGroup = pendingUploads.remove(key) ?: return
        taskGroup.taskIds.forEach { taskId ->
            val callback = taskCallbacks.remove(taskId) ?: return@forEach
            callbackCache.put(taskId, callback)
        }
    }
}
