/*
 * Shows or hides the loading indicator through the web view's command script listener, then
 * answers the handler code with a default success meta.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol

class LoadingProtocol2(
    activity: Activity, commonWebView: CommonWebView,
    protocol: Uri
) : BaseProtocol(activity, commonWebView, protocol) {

    private val webView = commonWebView

    override fun execute(): Boolean {
        val host = protocolUri.host
        val scriptListener = webView!!.mtCommandScriptListener
        // Any host other than showLoading hides the indicator, and with no listener nothing
        // changes but the reply is still sent.
        if ("showLoading" == host) {
            scriptListener?.showLoading()
        } else {
            scriptListener?.hideLoading()

        }
        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta()))
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
