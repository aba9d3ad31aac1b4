/*
 * Replies with the web view's stored share entity, or a new empty one, after setting its
 * supportedChannels from the app command script listener.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol

/**
 * 以 JSON 格式返回当前页面的分享数据
 *
 */
class ShareChannelsProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : BaseProtocol(activity, commonWebView, protocolUri) {

    private val webView: CommonWebView = commonWebView

    override fun execute(): Boolean {
        var enrity = webView!!.shareEntity
        if (enrity == null) {
            // This new entity is not stored on the web view, so it exists only for this reply.
            enrity = ShareEntity()
        }
        val channels = this.appCommandScriptListener.getShareChannels()
        // A stored entity is changed in place, so it keeps this channel list after the call.
        enrity.supportedChannels = channels
        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(), enrity))
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
