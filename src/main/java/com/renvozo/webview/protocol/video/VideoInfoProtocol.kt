/*
 * Returns metadata for a local video file to the page. execute first refuses with 401001 while the
 * web view is in basic mode. Otherwise it parses the params and, on the web view's scope and the
 * IO dispatcher, checks that the file exists and asks videoScriptListener for its info. Every
 * outcome is sent back through evaluateJavascript under handlerCode.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.utils.UnProguard
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoInfoProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) : BaseProtocol(activity, commonWebView, protocol) {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        // This check runs before params are parsed, so the 401001 reply carries no params.
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(401001, "Disagree Privacy Policy")))
            return true
        }
        requestParams(object : ParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(params: RequestParams) {
                val webView = webView ?: return
                // The existence check and info lookup touch the file system, so they run on the IO
                // dispatcher rather than the caller's thread.
                webView.viewScope.launch(Dispatchers.IO) {
                    if (!File(params.src).exists()) {
                        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(404, "not found", params)))
                        return@launch
                    }
                    try {
                        val result = videoScriptListener.getVideoInfo(webView, params.src)
                        // A null result becomes 500 "failed", and any exception becomes 500 with
                        // its text, so the page gets a reply in every case.
                        if (result != null) {
                            evaluateJavascript(
                                JavascriptCall(handlerCode, ResponseMeta(params = params), result)
                            )
                        } else {
                            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, "failed", params)))
                        }
                    } catch (e: Exception) {
                        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, e.toString(), params)))
                    }
                }
            }
        })
        return true
    }

    /**
     * A missing src stays "", File("") does not exist, and the reply is 404 "not found".
     */
    class RequestParams : UnProguard {
        /**
         * 本地视频地址
         */
        @SerializedName("src")
        var src: String = ""
    }
}
