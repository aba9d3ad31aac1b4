/*
 * Reads upload parameters sent by a web page and builds an OkHttp request that sends a local file
 * or content URI. The request is either a multipart POST form or a raw PUT body, and it runs on
 * the IO dispatcher in the web view's coroutine scope. The page gets either the server's status
 * and body or an error code and message, sent back through evaluateJavascript with the request's
 * handlerCode. ContentUriRequestBody streams a content URI's bytes, so the upload does not need a
 * path on disk.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.LogUtils
import com.renvozo.webview.utils.UnProguard
import java.io.File
import java.io.FileNotFoundException
import java.net.URLEncoder
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.internal.Util
import okio.BufferedSink
import okio.Okio
import okio.Source

/**
 * 外部网页上传文件
 */
class UploadFileProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : BaseProtocol(activity, commonWebView, protocol) {
    /**
     * Returns true at once because the upload finishes later, and the page is only answered from
     * inside the launched coroutine.
     */
    override fun execute(): Boolean {
        requestParams(object : ParamsCallback<Data>(Data::class.java) {
            override fun onReceiveValue(model: Data) {
                // Each call builds its own client with 10-second connect, read and write limits,
                // which apply whatever model.timeout is.
                val httpClient = OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).readTimeout(10000, TimeUnit.MILLISECONDS).writeTimeout(10000, TimeUnit.MILLISECONDS).build()
                val reqBuilder = Request.Builder()
                model.header?.let {
                    it.entries.forEach { entry ->
                        reqBuilder.addHeader(entry.key, entry.value)
                    }
                }
                // Only the exact string "POST" selects the multipart form. Any other value,
                // including the default "PUT" or a lowercase "post", sends the file as a raw PUT
                // body.
                if ("POST" == model.method) {
                    val formBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    model.formData?.let {
                        it.entries.forEach { entry ->
                            formBuilder.addFormDataPart(entry.key, entry.value)
                        }
                    }
                    reqBuilder.url(model.url)

                    val fileName: String
                    val requestBody: RequestBody
                    // A path starting with "content" is treated as a content URI and read through
                    // the ContentResolver. Anything else is opened as a plain File.
                    if (model.filePath.startsWith("content")) {
                        val uri = Uri.parse(model.filePath)
                        // With no web view or context the callback returns here, so no request is
                        // sent and the page gets no reply.
                        val contentResolver = this@UploadFileProtocol.webView?.context?.contentResolver ?: return
                        val type = contentResolver.getType(uri)
                        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
                        // A content URI gives no file name here, so one is built from the current
                        // time in milliseconds and the extension mapped from the MIME type;
                        // image/jpeg, for example, yields a name ending in .jpg.
                        fileName = "${System.currentTimeMillis()}.${ext}"
                        requestBody = ContentUriRequestBody(contentResolver, uri, null)
                    } else {
                        val file = File(model.filePath)
                        fileName = file.name
                        requestBody = RequestBody.create(null, file)
                    }
                    // URLEncoder turns spaces into plus signs, so "my file.txt" becomes
                    // "my+file.txt" in the part's file name.
                    val encodeFileName = URLEncoder.encode(fileName)
                    // model.name is the form field that carries the file, and it is added after
                    // all the formData pairs.
                    formBuilder.addFormDataPart(model.name, encodeFileName, requestBody)
                    reqBuilder.post(formBuilder.build())
                } else {
                    reqBuilder.url(model.url)
                    if (model.filePath.startsWith("content")) {
                        val uri = Uri.parse(model.filePath)
                        val contentResolver = this@UploadFileProtocol.webView?.context?.contentResolver ?: return
                        reqBuilder.put(ContentUriRequestBody(contentResolver, uri, null))
                    } else {
                        reqBuilder.put(RequestBody.create(null, File(model.filePath)))
                    }
                }
                // The call is created outside the coroutine so that the catch blocks can cancel
                // it.
                val call = httpClient.newCall(reqBuilder.build())
                this@UploadFileProtocol.webView?.viewScope?.launch(Dispatchers.IO) {
                    val data = HashMap<String, Any>()
                    // An errorCode of 0 with an empty errorString means success, and data then
                    // holds statusCode and the response body text, or "" when there is no body.
                    var errorCode = 0
                    var errorString: String? = ""
                    try {
                        // The timeout is in milliseconds. Zero or a negative value adds no
                        // coroutine limit beyond the client's own.
                        if (model.timeout > 0) {
                            withTimeout(model.timeout) {
                                val exeResult = call.await()
                                data["statusCode"] = exeResult.code()
                                data["data"] = exeResult.body()?.string() ?: ""
                            }
                        } else {
                            val exeResult = call.await()
                            data["statusCode"] = exeResult.code()
                            data["data"] = exeResult.body()?.string() ?: ""
                        }
                    } catch (e: CancellationException) {
                        // TimeoutCancellationException is itself a CancellationException, so it is
                        // told apart here. A timeout of 5000 reports 408 with "timeout : 5000" and
                        // cancels the call.
                        if (e is TimeoutCancellationException) {
                            errorCode = 408
                            errorString = "timeout : ${model.timeout}"
                            call.cancel()
                        } else {
                            // Any other cancellation, such as the scope ending, is logged and
                            // leaves without answering the page.
                            LogUtils.error("CommonWebView", "文件上传任务取消 : $e")
                            call.cancel()
                            return@launch
                        }
                    } catch (e: FileNotFoundException) {
                        // A missing file, or a content URI that cannot be opened, reports 404 with
                        // the exception text.
                        call.cancel()
                        errorCode = 404
                        errorString = e.toString()
                    } catch (e: Exception) {
                        // Every other failure, such as a network I/O error, reports 400.
                        errorCode = 400
                        errorString = e.toString()
                        LogUtils.error("CommonWebView", e.toString())
                    }
                    // Reached after success and after the timeout, 404 and 400 paths alike.
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(errorCode, errorString), data))
                }
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean = false

    /**
     * Gson fills these from the page's JSON using the SerializedName keys. A key the page leaves
     * out keeps the default shown here.
     */
    class Data : UnProguard {
        @SerializedName("formData")
        var formData: Map<String, String>? = null

        @SerializedName("header")
        var header: Map<String, String>? = null

        @SerializedName("timeout")
        var timeout: Long = 0 //毫秒

        @SerializedName("url")
        var url: String = ""

        @SerializedName("filePath")
        var filePath: String = ""

        @SerializedName("method")
        var method: String = "PUT" //PUT/POST

        @SerializedName("name")
        var name: String = "" //MultipartBody中的上传文件 name

        var detached = true
    }

    /**
     * contentUri 请求 request body
     */
    class ContentUriRequestBody constructor(private val contentResolver: ContentResolver, private val uri: Uri, private val mediaType: MediaType?) : RequestBody() {
        /**
         * Opens a read-only descriptor only to read statSize, then closes it. A null descriptor
         * gives a length of 0.
         */
        override fun contentLength(): Long {
            val descriptor = contentResolver.openFileDescriptor(uri, "r")
            val length = descriptor?.statSize ?: 0L
            if (descriptor != null) {
                try {
                    descriptor.close()
                } catch (e: Exception) {
                    // ignore close failures
                }
            }
            return length
        }

        override fun contentType(): MediaType? {
            return mediaType
        }

        /**
         * Opens a new input stream on each call and copies every byte into the sink. The source is
         * closed in finally even when the copy fails, and a null stream from the resolver throws
         * at the !!.
         */
        override fun writeTo(sink: BufferedSink) {
            var source: Source? = null
            try {
                source = Okio.source(contentResolver.openInputStream(uri)!!)
                sink.writeAll(source)
            } finally {
                Util.closeQuietly(source)
            }
        }
    }
}
