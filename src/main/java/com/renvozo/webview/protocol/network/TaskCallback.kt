/*
 * Tracks the progress and result of one upload task and passes them to registered listener
 * lambdas. Reports enter through onComplete. Failures and file progress go to notifyListeners
 * directly. A success that carries a message body is first sent to params.url on an IO coroutine
 * when a url is set, and listeners then see the HTTP outcome. The latest state is cached so a late
 * listener gets it at once, and cancel sends code 510 to all listeners and drops them. State
 * updates and listener calls share the instance lock.
 */
package com.renvozo.webview.protocol.network

import com.renvozo.webview.utils.GsonProvider
import com.renvozo.webview.utils.LogUtils
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * 提供给外部注册和回调的监听
 */
class TaskCallback(
    val params: UploadFileParams
) {

    val taskId: String = params.taskId

    private var statusCode: Int = 0                   //0：成功，非0：失败；400：上传url失败；510：取消
    private var uploadedBytes: Long = 0               //已上传字节数 单位 byte
    private var httpCode: Int = 200                   //httpCode
    private var response: String? = null              //返回的消息体
    /**
     * Read once at construction, so a file that changes size later is still compared against this
     * length.
     */
    private val fileSize: Long = File(params.filePath).length()
    private var finished: Boolean = false             //是否已有状态
    private var lastNotifyTime: Long = 0              //最近一次响应监听的时间
    /**
     * A listener returns true to unregister itself after the current call.
     */
    private val listeners: ArrayList<(statusCode: Int, uploadedBytes: Long, httpCode: Int, response: String?) -> Boolean> = ArrayList()

    private var isCancel = false

    /**
     * The fields are updated on every call, even when the notification itself is skipped. Only
     * successful partial progress is throttled. Example: with timeInterval 200 and the last notify
     * at 1000 ms, a code-0 report at 1150 ms for fewer than fileSize bytes is dropped, while one
     * at 1210 ms is delivered. Failures and reports equal to fileSize always go out.
     */
    @Synchronized
    private fun notifyListeners(statusCode: Int, uploadedBytes: Long, httpCode: Int, response: String?) {
        this.statusCode = statusCode
        this.uploadedBytes = uploadedBytes
        this.httpCode = httpCode
        this.response = response
        finished = true
        //根据时间间隔限制通知
        if (statusCode == 0 && uploadedBytes != fileSize && (System.currentTimeMillis() - lastNotifyTime) < params.timeInterval) return
        lastNotifyTime = System.currentTimeMillis()
        //接口回调和取消监听
        val cancelListeners: ArrayList<(statusCode: Int, uploadedBytes: Long, httpCode: Int, response: String?) -> Boolean> = ArrayList()
        for (function in listeners) {
            val isCancel = function.invoke(statusCode, uploadedBytes, httpCode, response)
            if (isCancel) cancelListeners.add(function)
        }
        listeners.removeAll(cancelListeners)
    }

    /**
     * A listener added after any report gets the cached state immediately; the return value of
     * that replay is ignored. With canLoopCallback false, that replay is its only call.
     */
    @Synchronized
    fun addListener(canLoopCallback: Boolean, item: (statusCode: Int, uploadedBytes: Long, httpCode: Int, response: String?) -> Boolean) {
        if (finished) item.invoke(statusCode, uploadedBytes, httpCode, response)
        if (canLoopCallback) listeners.add(item)
    }

    /**
     * Listeners get 510 with the last cached byte count, HTTP code and response. isCancel stops
     * upload only if it is set before upload starts.
     */
    @Synchronized
    fun cancel() {
        isCancel = true
        listeners.forEach {
            it.invoke(510, uploadedBytes, httpCode, response)
        }
        listeners.clear()
    }

    /**
     * Routing: a nonzero code is forwarded as is. Code 0 with a null response is file progress and
     * is forwarded unless it equals fileSize. Code 0 with a response is forwarded when there is no
     * url; otherwise it is posted to the url first.
     */
    fun onComplete(statusCode: Int, uploadedBytes: Long, httpCode: Int, response: String?){
        if (statusCode == 0) {
            if (response == null) {
                //只上传文件
                if (uploadedBytes != fileSize) notifyListeners(statusCode, uploadedBytes, httpCode, response)
            } else {
                //文件和消息体都要上传
                if (params.url.isNullOrEmpty()) notifyListeners(statusCode, uploadedBytes, httpCode, response)
                else {
                    // upload blocks on a synchronous execute, so it runs off the calling thread.
                    GlobalScope.launch(Dispatchers.IO) {
                        upload(response)
                    }
                }
            }
        } else {
            notifyListeners(statusCode, uploadedBytes, httpCode, response)
        }
    }

    private fun upload(data: String?) {
        if(isCancel){
            return
        }
        val requestBuilder = Request.Builder()
        requestBuilder.url(params.url!!)

        //传递header，跳过空值
        params.header?.forEach {
            val value = it.value ?: return@forEach
            requestBuilder.addHeader(it.key, value)
        }

        // Holds the same pairs as formBody so the JSON bodies carry the same fields as the form.
        val realData: HashMap<String, String> = HashMap()
        val formBody = FormBody.Builder()
        //formData fill，跳过空值
        if (params.formData != null) {
            for (key in params.formData!!.keys) {
                val value = params.formData!![key] ?: continue
                realData[key] = value
                formBody.add(key, value)
            }
        }
        //内含的字段
        if (data != null) {
            realData["data"] = data
            formBody.add("data", data)
        }

        //param fill by differ methods
        when (params.method) {
            "POST" -> {
                var isJSON = false
                val type = params.header?.get("Content-Type")
                if (!type.isNullOrEmpty() && type.contains("application/json")) isJSON = true
                if (isJSON) {
                    // No media type is given to the body, so the content type on the wire comes
                    // only from the headers copied above.
                    val postData = RequestBody.create(null, GsonProvider.getGson().toJson(realData))
                    requestBuilder.post(postData)
                } else {
                    requestBuilder.post(formBody.build())
                }
            }
            "PUT" -> {
                val postData = RequestBody.create(null, GsonProvider.getGson().toJson(realData))
                requestBuilder.put(postData)
            }
            else -> {
            }
        }

        try {
            //新建 client
            val okHttpBuilder = OkHttpClient.Builder()
            okHttpBuilder.run {
                connectTimeout(params.timeout, TimeUnit.MILLISECONDS) //连接超时
                readTimeout(params.timeout, TimeUnit.MILLISECONDS)   //读取超时
                writeTimeout(params.timeout, TimeUnit.MILLISECONDS)   //写入超时
            }
            val okHttpClient: OkHttpClient = okHttpBuilder.build()
            val response: Response = okHttpClient.newCall(requestBuilder.build()).execute()
            // A completed HTTP call reports code 0 and the full fileSize whatever its HTTP status,
            // so listeners must check httpCode.
            notifyListeners(0, fileSize, response.code(), response.body()?.string())
        } catch (e: Exception) {
            LogUtils.error("CommonWebView", e.toString(), e)
            // Any exception becomes code 400 with HTTP code 0, and the response is the posted data
            // followed directly by the exception text.
            notifyListeners(400, fileSize, 0, "$data$e")
        }
    }
}
