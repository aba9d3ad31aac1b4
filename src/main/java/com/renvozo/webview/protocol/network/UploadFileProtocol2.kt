/*
 * Starts an upload for the page. After the basic-mode check it parses UploadFileParams, checks
 * that filePath names an existing file, and stops FileCacheManager from tracking that file for
 * this web view. It then hands the params to ExternalUploadManager.uploadFile. The page gets code
 * 0 with the taskId, a ProtocolException's own code and message, or 500 with the exception text.
 */
package com.renvozo.webview.protocol.network

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.exception.ProtocolException
import java.io.File

class UploadFileProtocol2(activity: Activity,
                          commonWebView: CommonWebView,
                          protocolUri: Uri
) : BaseProtocol(activity, commonWebView, protocolUri) {

    override fun execute(): Boolean {
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(401001, "Disagree Privacy Policy")))
            return true
        }
        requestParams(object : ParamsCallback<UploadFileParams>(UploadFileParams::class.java) {
            override fun onReceiveValue(model: UploadFileParams) {
                // With no web view left, the request is dropped without any reply.
                val realWebView = webView ?: return
                if (model.filePath.isNullOrEmpty()) {
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(404, "file not found!"),model))
                    return
                }
                val file = File(model.filePath)
                if (!file.exists()) {
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(404, "file not found!"),model))
                    return
                }
                // Untracking happens before the upload call, so it stands even if that call
                // throws.
                FileCacheManager.untrackFile(realWebView, model.filePath)
                try {
                    //外部调用的方法
                    ExternalUploadManager.uploadFile(model)
                    // Code 0 only confirms that uploadFile returned without throwing; it says
                    // nothing about the transfer itself.
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta( 0, "",model), mapOf("taskId" to model.taskId)))
                } catch (e: ProtocolException) {
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(e.code, e.message,model)))
                } catch (e: Exception) {
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta( 500, e.toString(),model)))
                }
            }
        })
        return true
    }

    /**
     * Returning false leaves the work to execute, unlike the abort protocol.
     */
    override fun isNeedProcessInterval(): Boolean {
        return false
    }

}
