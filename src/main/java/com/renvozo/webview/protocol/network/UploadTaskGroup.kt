/*
 * Groups the TaskCallbacks that share one upload key so they all get one stream of reports. The
 * group itself is the (statusCode, uploadedBytes, httpCode, response) function that receives them.
 * Each report is cached and passed to every callback's onComplete under the group lock, and a
 * callback that joins later gets the cached report at once.
 */
package com.renvozo.webview.protocol.network

class UploadTaskGroup(
    private val key: String,
    taskCallback: TaskCallback
) : (Int, Long, Int, String?) -> Unit {
    private var finished: Boolean = false                   //是否已有状态
    private var statusCode: Int = 0                         //总体上传状态，0：成功，非0：失败
    private var httpCode: Int = 200                         //httpCode
    private var uploadedBytes: Long = 0                     //已上传字节，单位 byte
    private var response: String? = null                    //返回的消息体
    private val callbacks: ArrayList<TaskCallback> = arrayListOf(taskCallback)
    val taskIds: ArrayList<String> = arrayListOf(taskCallback.taskId)

    @Synchronized
    fun addCallback(uploadCallback: TaskCallback) {
        // The replay runs even when the callback is already a member, so a repeated add delivers
        // the cached report again.
        if (finished) uploadCallback.onComplete(statusCode, uploadedBytes, httpCode, response)
        if (!callbacks.contains(uploadCallback)) {
            callbacks.add(uploadCallback)
            taskIds.add(uploadCallback.taskId)
        }
    }

    override fun invoke(statusCode: Int, uploadedBytes: Long, httpCode: Int, response: String?) {
        dispatch(statusCode, uploadedBytes, httpCode, response)
    }

    fun dispatch(statusCode: Int, uploadedBytes: Long, httpCode: Int, response: String?) {

        // A failure, or a success carrying a response body, is final and releases the key before
        // callbacks are told. Code 0 with a null response is progress and keeps the key
        // registered.
        if ((statusCode == 0) && (response != null) || (statusCode != 0)) {
            ExternalUploadManager.releaseTasksByKey(key)
        }

        synchronized(this) {
            this.statusCode = statusCode
            this.uploadedBytes = uploadedBytes
            this.httpCode = httpCode
            this.response = response
            finished = true

            callbacks.forEach {
                it.onComplete(statusCode, uploadedBytes, httpCode, response)
            }
        }
    }

    @Synchronized
    fun hasNoCallbacks(): Boolean {
        return callbacks.isEmpty()
    }

    @Synchronized
    fun removeCallback(uploadCallback: TaskCallback) {
        callbacks.remove(uploadCallback)
        // Removes the first matching id only, so duplicate task ids in the list keep a copy.
        taskIds.remove(uploadCallback.taskId)
    }

}
