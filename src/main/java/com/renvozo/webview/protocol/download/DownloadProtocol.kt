/*
 * Saves a file requested by page JavaScript, either by fetching a network URL through
 * MTWebViewDownloadManager or by decoding a base64 data URI into a temp file. Request parameters
 * arrive asynchronously into model, which then picks the path. The network path runs on the
 * WebView's IO scope and reports back through the onProgress, onSuccess and onError callbacks.
 * Every report is sent to the page as a JavascriptCall under handlerCode. A detach listener
 * cancels the download if the WebView leaves its window and is removed once a final callback
 * arrives.
 */
package com.renvozo.webview.protocol.download

import android.app.Activity
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.URLUtil

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.download.ArEffectBase
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.utils.Base64Decoder
import com.renvozo.webview.utils.FileNameGenerator
import com.renvozo.webview.utils.UnProguard

import java.io.FileOutputStream
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloadProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    BaseProtocol(activity, commonWebView, protocolUri), ArEffectBase {

    /**
     * Set in the params callback before either save path starts; every callback reads it, so
     * touching it earlier throws.
     */
    private lateinit var model: RequestParams
    /**
     * Holds the time of the last progress report in milliseconds; starting at 0 lets the first
     * progress report through the throttle.
     */
    private var lastProgressTime: Long = 0
    private var detachListener: View.OnAttachStateChangeListener? = null

    override fun execute(): Boolean {
        return true
    }

    /**
     * The work starts inside the parameter callback, not here; this method only registers that
     * callback and returns false.
     */
    override fun isNeedProcessInterval(): Boolean {
        requestParams(object : ParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                this@DownloadProtocol.model = model
                // Only http and https URLs are fetched; anything else, including data URIs and an
                // empty src, goes to the base64 path.
                if (URLUtil.isNetworkUrl(model.src)) {
                    downloadFile()
                } else {
                    saveFromBase64()
                }
            }
        })
        return false
    }

    private fun downloadFile() {
        val currentWebView = webView ?: return
        currentWebView.viewScope.launch(Dispatchers.IO) {
            MTWebViewDownloadManager.downloadFile(model.src, model.contentType, model.persisted, model.timeout, model.useCached, this@DownloadProtocol)
        }
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                // The cancel is keyed by src; the listener then unregisters itself so it acts at
                // most once.
                MTWebViewDownloadManager.cancelFileDownload(model.src)
                v.removeOnAttachStateChangeListener(this)
            }
        }
        detachListener = listener
        currentWebView.addOnAttachStateChangeListener(listener)
    }

    private fun removeDetachListener() {
        val listener = detachListener ?: return
        detachListener = null
        val view = webView ?: return
        // The removal is posted so it runs on the view's UI thread.
        view.post { view.removeOnAttachStateChangeListener(listener) }
    }

    private fun saveFromBase64() {
        val currentWebView = webView ?: return
        val src = model.src
        val index = src.indexOf(";")
        // This catches a missing ';' (index -1) or one too early for a "data:" prefix. For
        // example, "data:image/png;base64,AAAA" gives index 14 and contentType "image/png".
        if (index < 5) {
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, "invalid parameter", model)))
            return
        }
        // Skip the "data:" prefix to get the MIME type
        val contentType = src.substring(5, index)
        val commaIndex = src.indexOf(",")
        if (commaIndex == -1) {
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, "invalid parameter", model)))
            return
        }
        currentWebView.viewScope.launch(Dispatchers.IO) {
            try {
                // The file name comes from the whole src string; a known MIME type adds an
                // extension, e.g. image/png gives ".png".
                var tempPath = FileCacheManager.getTempPath(model.persisted, FileNameGenerator.generate(model.src))
                val extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType)
                if (!extensionFromMimeType.isNullOrEmpty()) {
                    tempPath = "$tempPath.$extensionFromMimeType"
                }
                val bytes = Base64Decoder.decode(src.substring(commaIndex + 1))
                FileOutputStream(tempPath).use { fileOutputStream ->
                    fileOutputStream.write(bytes)
                }
                // The report mimics a finished download: progress 100, both byte counts equal to
                // the decoded size, and status 200.
                val map = HashMap<String, Any>()
                map["progress"] = 100
                map["totalBytesReceived"] = bytes.size
                map["totalBytesExpectedToReceive"] = bytes.size
                map["statusCode"] = 200
                map["tempFilePath"] = tempPath
                evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(params = model), map))
            } catch (e: Exception) {
                // Any decode or write failure reaches the page as status 500 with the exception
                // text.
                evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, e.toString(), model)))
            }
        }
    }

    override fun onSuccess(statusCode: Int, totalWritten: Long, totalExpectedWriting: Long, path: String) {
        val map = HashMap<String, Any>()
        // coerceAtLeast(1) avoids division by zero when the total is unknown; 512 of 2048 bytes
        // gives 25.
        map["progress"] = 100 * totalWritten / totalExpectedWriting.coerceAtLeast(1)
        map["totalBytesReceived"] = totalWritten
        map["totalBytesExpectedToReceive"] = totalExpectedWriting
        map["statusCode"] = statusCode
        map["tempFilePath"] = path
        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(params = model), map))
        removeDetachListener()
    }

    override fun onError(errorCode: Int, statusCode: Int, totalWritten: Long, totalExpectedWriting: Long, msg: String) {
        val map = HashMap<String, Any>()
        map["progress"] = 100 * totalWritten / totalExpectedWriting.coerceAtLeast(1)
        map["totalBytesReceived"] = totalWritten
        map["totalBytesExpectedToReceive"] = totalExpectedWriting
        map["statusCode"] = statusCode
        // Unlike onSuccess, this sends no tempFilePath and puts errorCode and msg into the
        // response meta.
        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(errorCode, msg, model), map))
        removeDetachListener()
    }

    override fun onProgress(statusCode: Int, totalWritten: Long, totalExpectedWriting: Long) {
        val targetTime = System.currentTimeMillis()
        // Reports only when more than timeInterval ms have passed, the transfer is not complete
        // (completion is left to onSuccess), and the total is known, which keeps the division
        // safe. With interval 1000, last report at 0 and a call at 1200 with 300 of 1200 bytes, it
        // sends 25.
        if (targetTime - lastProgressTime > model.timeInterval 
            && totalWritten != totalExpectedWriting && totalExpectedWriting > 0){
            val map = HashMap<String, Any>()
            map["progress"] = 100 * totalWritten / totalExpectedWriting
            map["totalBytesReceived"] = totalWritten
            map["totalBytesExpectedToReceive"] = totalExpectedWriting
            map["statusCode"] = statusCode
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(params = model), map))
            lastProgressTime = System.currentTimeMillis()
        }
    }

    /**
     * Gson fills these fields from the request JSON; absent keys keep the defaults: a 60000 ms
     * timeout, a 1000 ms progress interval, cached use on, and no persistence.
     */
    class RequestParams : UnProguard {
        @SerializedName("src")
        var src: String = ""

        @SerializedName("contentType")
        var contentType: String? = null

        @SerializedName("persisted")
        var persisted: Boolean = false

        @SerializedName("timeout")
        var timeout: Long = 1000 * 60

        @SerializedName("timeInterval")
        var timeInterval: Int = 1000

        @SerializedName("useCached")
        var useCached: Boolean = true
    }

}
