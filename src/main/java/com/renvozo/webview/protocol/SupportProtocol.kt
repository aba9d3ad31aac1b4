/*
 * Tells the page whether a given scheme and authority would be handled in this web view. The
 * callback builds a Uri from protocol and pathname. isSupported then tries three handlers in
 * order: ProtocolRouter, every UriHandler, then the web view's listener. It stops at the first one
 * that accepts. The answer goes back as "supported" with code 0.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.mtscript.ProtocolRouter
import com.renvozo.webview.mtscript.UriHandler
import com.renvozo.webview.utils.UnProguard

/**
 * 查询当前环境是否支持 mtscript 和普通协议
 */
class SupportProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri):
    BaseProtocol(activity, commonWebView, protocolUri) {

    override fun isNeedProcessInterval() = false

    override fun execute(): Boolean {
        requestParams(object: ParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                // If the web view or activity is gone, the page gets no reply.
                val currentWebView = webView ?: return
                val currentActivity = activity ?: return
                // 构建对应协议 URL
                val protocolUri = Uri.Builder()
                    .scheme(model.protocol)
                    .authority(model.pathname)
                    .build()
                // 判断是否支持
                val supported = isSupported(currentActivity, currentWebView, protocolUri)
                // 返回结果给 H5
                evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(0, "", model), mapOf("supported" to supported)))
            }
        })
        return true
    }

    /**
     * Probing works by calling handle and shouldOverrideUrl themselves, so whatever those calls do
     * runs during the check. For example, a URI that ProtocolRouter does not route but some
     * UriHandler accepts returns true without the listener being asked.
     */
    private fun isSupported(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri): Boolean {
        // 判断 mtscript 是否支持
        var isSupported = ProtocolRouter.route(activity, commonWebView, protocolUri) != null
        // 判断普通协议是否支持
        if (!isSupported) {
            for (uriHandler in UriHandler.handlers()) {
                if (uriHandler.handle(commonWebView, protocolUri)) {
                    isSupported = true
                    break
                }
            }
        }
        // 判断 CommonWebViewListener 是否支持
        if (!isSupported && commonWebView.commonWebViewListener?.shouldOverrideUrl(commonWebView, protocolUri) == true) {
            isSupported = true
        }
        return isSupported
    }

    /**
     * Both fields default to empty strings when the page omits them, and they are used as given to
     * build the scheme and authority.
     */
    class RequestParams: UnProguard {
        /**
         * 协议 scheme
         */
        @SerializedName("protocol")
        var protocol = ""
        /**
         * 协议名称（authority）
         */
        @SerializedName("pathname")
        var pathname = ""
    }
}
