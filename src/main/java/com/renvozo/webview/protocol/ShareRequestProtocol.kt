/*
 * Reads ShareEntity params from the request and records them as the web view's share entity, which
 * ShareChannelsProtocol later returns, and echoes the model in the reply.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol

/**
 * 分享协议
 */
class ShareRequestProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : BaseProtocol(activity, commonWebView, protocolUri) {

    override fun execute(): Boolean {

        requestParams(object : ParamsCallback<ShareEntity>(ShareEntity::class.java!!) {
            override fun onReceiveValue(model: ShareEntity) {
                val webView = this@ShareRequestProtocol.webView
                // If the web view is gone, nothing is stored and no reply is sent.
                if (webView == null)
                    return
                // An image share needs at least one image, and otherwise an H5 share needs a
                // non-empty link, so an image share with no images clears the stored entity but is
                // still echoed.
                val effective = if (model.isShareImage) !model.images.isEmpty() else model.isShareH5 && model.link.isNotEmpty()
                webView.shareEntity = if (effective) model else null
                evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(0, "", model)))
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
