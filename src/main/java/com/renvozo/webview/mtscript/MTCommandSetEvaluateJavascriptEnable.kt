/*
 * Handles a script command that switches the web view's evaluateJavascript use on or off: execute
 * asks for the command's parameters, the callback applies the parsed flag to the web view, then
 * posts the default command reply.
 */
package com.renvozo.webview.mtscript

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

/**
 * 设置evaluateJavascript接口是否可以调用
 *
 */
class MTCommandSetEvaluateJavascriptEnable(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri,
) : BaseProtocol(activity, commonWebView, protocol) {
    override fun execute(): Boolean {
        requestParams(object : ParamsCallback<Data>(Data::class.java) {
            override fun onReceiveValue(model: Data) {
                // If the web view is gone by the time the parameters arrive, nothing is applied
                // and no reply is posted.
                val webView = webView ?: return
                webView.setEvaluateJavascriptEnable(model.evaluateJavascriptEnable)
                evaluateJavascript(defaultCmdJsPost)
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    /**
     * Every field has a default, so a missing "value" key leaves the flag false and the command
     * disables evaluateJavascript.
     */
    data class Data @JvmOverloads constructor(
        @SerializedName("value")
        val evaluateJavascriptEnable: Boolean = false,
    ) : UnProguard
}
