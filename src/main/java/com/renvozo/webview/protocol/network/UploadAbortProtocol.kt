/*
 * Aborts an upload on the page's request. The work runs in isNeedProcessInterval, and execute only
 * returns true. In basic mode it replies 401001 without touching any task. Otherwise it parses
 * UploadFileParams, asks ExternalUploadManager.finishTask to end the matching task, and replies 0
 * or 404.
 */
package com.renvozo.webview.protocol.network

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta

class UploadAbortProtocol(activity: Activity,
                          commonWebView: CommonWebView,
                          protocolUri: Uri
) : BaseProtocol(activity, commonWebView, protocolUri) {

    override fun execute(): Boolean {
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(401001, "Disagree Privacy Policy")))
            return true
        }
        // The reply is sent later from the callback; true is returned before the params arrive.
        requestParams(object : ParamsCallback<UploadFileParams>(UploadFileParams::class.java) {
            override fun onReceiveValue(model: UploadFileParams) {
                val isFinish = ExternalUploadManager.finishTask(model)
                evaluateJavascript(
                    if (isFinish) {
                        JavascriptCall(handlerCode, ResponseMeta(0, "success"))
                    } else {
                        JavascriptCall(handlerCode, ResponseMeta(404, "Abort Not Exist Upload Task"))
                    }
                )
            }
        })
        return true
    }

}
