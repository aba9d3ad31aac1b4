/*
 * Handles a web page's request to observe an upload. Parameters are parsed as UploadFileParams and
 * handed to ExternalUploadManager.observeFileUpload. Each progress or result event is sent back to
 * the page's handler as a JavaScript call.
 */
package com.renvozo.webview.protocol.network

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.utils.UnProguard

class FileUploadObserverProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) : BaseProtocol(activity, commonWebView, protocol) {

    class RequestParams : UnProguard {
        @SerializedName("filePath")
        var filePath: String = ""
    }

    override fun execute(): Boolean {
        requestParams(
            object : ParamsCallback<UploadFileParams>(UploadFileParams::class.java) {
                override fun onReceiveValue(model: UploadFileParams) {
                    ExternalUploadManager.observeFileUpload(
                        model,
                        function = { meta, response ->
                            evaluateJavascript(
                                JavascriptCall(
                                    handlerCode,
                                    meta,
                                    response
                                )
                            )
                            webView == null
                        }
                    )
                }
            }
        )
        // Returns at once; events reach the page later through evaluateJavascript.
        return true
    }


    override fun isNeedProcessInterval(): Boolean = false
}
