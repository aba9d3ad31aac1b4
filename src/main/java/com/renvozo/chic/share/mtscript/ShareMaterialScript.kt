/*
 * Handles a web page's request to share the shop material currently shown in the host web view.
 * execute asks the base protocol for the call's parameters, which arrive asynchronously as a
 * Model, and then shareMaterial hands the material to ShopShare.LAUNCHER. The outcome goes back to
 * the page through evaluateJavascript under the request's handlerCode, but only on success or a
 * network error.
 */
package com.renvozo.chic.share.mtscript

import android.app.Activity
import android.net.Uri
import com.renvozo.chic.host.WebViewHost
import com.renvozo.chic.mtscript.BaseCameraScript
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.share.shop.ShopShare
import com.renvozo.chic.share.utils.ShareErrorState
import com.renvozo.chic.share.utils.ShareResultListener
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.utils.UnProguard

/**
 * 分享当前卡片
 */
class ShareMaterialScript(activity: Activity?, view: CommonWebView?, uri: Uri?) : BaseCameraScript(activity, view, uri) {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    class Model : UnProguard {
        /**
         * Used when the page sends no type. Any nonzero value makes the launcher report a
         * filter-detail click before it shares.
         */
        var type: Int = 2
    }

    override fun execute(): Boolean {
        requestParams(object : BaseProtocol.ParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                shareMaterial(model)
            }
        })
        // Returns true at once, and the share itself continues inside the params callback.
        return true
    }

    private fun shareMaterial(model: Model) {
        val material = WebViewHost.COMPANION.resolve(activity)?.webView?.materialHolder?.product
        // If no host, web view or holder is found, or the product is not a ShopMaterial, nothing
        // is shared and the page gets no answer.
        if (material is ShopMaterial) {
            ShopShare.LAUNCHER.shareMaterial(activity, material, model.type, object : ShareResultListener {
                override fun onShareResult(platform: String?, result: ShareErrorState?) {
                    if (result?.isSuccess == true) {
                        // The chosen platform id goes back to the page under the key "type".
                        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(), mapOf("type" to platform)))
                    } else if (result?.isNetworkError == true) {
                        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(110)))
                    }
                }

            })
        }
    }

}
