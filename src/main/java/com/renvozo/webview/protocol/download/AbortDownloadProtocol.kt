/*
 * Cancels a web view download named by the page and reports whether it was found. execute parses
 * the parameters into RequestParams and passes its src to
 * MTWebViewDownloadManager.cancelFileDownload. It replies 0 "success" on true or 404 on false,
 * echoing the params either way. Unlike the account protocols, it has no basic-mode check.
 */
package com.renvozo.webview.protocol.download

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.utils.UnProguard

/**
 * 取消webview下载资源
 */
class AbortDownloadProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri,
) : BaseProtocol(activity, commonWebView, protocolUri) {

    override fun execute(): Boolean {
        requestParams(object : BaseProtocol.ParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(params: RequestParams) {
                // A false result is reported as 404. For example, an unknown id gives 404 with
                // that id echoed back.
                if (MTWebViewDownloadManager.cancelFileDownload(params.src)) {
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(0, "success", params)))
                } else {
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(404, "未找到下载任务", params)))
                }
            }
        })
        // Returns true without waiting for the parameters to arrive.
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    class RequestParams : UnProguard {
        /**
         * Filled from the "id" key, not "src". The field starts as an empty string, and that value
         * is what cancelFileDownload receives if it is never set.
         */
        @SerializedName("id")
        var src: String = ""
    }
}
