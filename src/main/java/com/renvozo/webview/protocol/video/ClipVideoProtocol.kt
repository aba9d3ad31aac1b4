/*
 * Cuts a segment from a local video file at the page's request. Parameters are parsed into
 * RequestParams, and the request is rejected unless the source file exists and startTime is
 * non-negative. A coroutine in the web view's viewScope then asks
 * videoScriptListener.saveVideoToGallery to write the clip to a fresh cache path. Every outcome is
 * sent back to the page through evaluateJavascript under the request's handlerCode, and each reply
 * echoes the parsed parameters.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard
import java.io.File
import kotlinx.coroutines.launch

class ClipVideoProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
        BaseProtocol(activity, commonWebView, protocol) {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParams(object : ParamsCallback<RequestParams>(RequestParams::class.java) {

            override fun onReceiveValue(model: RequestParams) {
                // If the web view is already gone, the callback returns without sending any reply
                // to the page.
                val webView = webView ?: return
                // An empty src is rejected before the file system is consulted, and a path that
                // does not exist also yields 404.
                if (model.src.isEmpty() || !File(model.src).exists()) {
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(404, "file not found!", model)))
                    return
                } else if (model.startTime < 0) {
                    // Only startTime is range-checked here; endTime is passed on as sent, or as
                    // -1.0 when the key is absent.
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(422, "Invalid Parameter Value. startTime(${model.startTime}) < 0", model)))
                    return
                }

                webView.viewScope.launch {
                    // A new destination path is made for each request, and a successful reply
                    // reports it as tempFilePath together with the file's byte length.
                    val path = FileCacheManager.createVideoPath(webView)
                    try {
                        val clipSuccess = videoScriptListener.saveVideoToGallery(webView.context, model.src, model.startTime, model.endTime, path)
                        if (clipSuccess) {
                            evaluateJavascript(
                                    JavascriptCall(
                                            handlerCode,
                                            ResponseMeta(params = model),
                                            mapOf("tempFilePath" to path, "size" to File(path).length())
                                    )
                            )
                        } else {
                            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, "clip fail", model)))
                        }
                    } catch (e: ProtocolException) {
                        // A ProtocolException supplies its own code as the reply status, while any
                        // other exception becomes 500 with its message.
                        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(e.code, e.message, model)))
                    } catch (e: Exception) {
                        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, e.message, model)))
                    }
                }
            }
        })

        return true
    }

    /**
     * Gson fills these fields from the request JSON, and absent keys keep the defaults: src empty,
     * startTime 0.0 and endTime -1.0.
     */
    class RequestParams : UnProguard {
        @SerializedName("src")
        var src: String = ""
        @SerializedName("startTime")
        var startTime: Double = 0.0
        @SerializedName("endTime")
        var endTime: Double = -1.0
    }
}
