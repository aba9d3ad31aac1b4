/*
 * Turns debugging on or off at the page's request. The single enableDebug flag is forwarded to the
 * web view's script listener, to WebView contents debugging (a process-wide switch covering every
 * web view), and to CommonWebView's log switch. The reply reports the log switch as read back.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.UnProguard

/**
 * 打开关闭调试模式
 */
class SwitchDebugProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri):
    BaseProtocol(activity, commonWebView, protocolUri) {

    override fun isNeedProcessInterval() = false

    override fun execute(): Boolean {
        requestParams(object: ParamsCallback<SwitchDebugData>(SwitchDebugData::class.java) {
            override fun onReceiveValue(model: SwitchDebugData) {
                val currentWebView = webView ?: return
                // The listener is optional. The two static switches below apply even when it is
                // null.
                currentWebView.mtCommandScriptListener?.onDebugChanged(model.enableDebug)
                WebView.setWebContentsDebuggingEnabled(model.enableDebug)
                CommonWebView.setWriteLog(model.enableDebug)
                val parameter: MutableMap<String?, Any?> = HashMap()
                // This reports the state read back from CommonWebView rather than echoing the
                // request.
                parameter["enableDebug"] = CommonWebView.isWriteLog()
                evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(0, null, model), parameter))
            }
        })
        return true
    }

    /**
     * An absent enableDebug key leaves false, so a call without it turns debugging off.
     */
    class SwitchDebugData: UnProguard {
        /**
         * 是否打开调试：如果不传表示关闭
         * default: false
         */
        @SerializedName("enableDebug")
        var enableDebug = false
    }
}
