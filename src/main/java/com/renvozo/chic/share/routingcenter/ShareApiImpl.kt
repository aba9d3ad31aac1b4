/*
 * Implements the module share API that other modules reach through the "MODULE_SHARE" proxy. It
 * hands out a CommonShareHelper as an activity callback and handles share requests from a web
 * page. onWebViewShare wraps the page's callback in a WebViewShareCallbackAdapter. It then takes
 * one of two routes to ShopShare.LAUNCHER: with no title it shares the ShopMaterial held by the
 * current web view, and otherwise it shares a custom ShareData built from the page's fields.
 */
package com.renvozo.chic.share.routingcenter

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.host.ActivityCallback
import com.renvozo.chic.host.WebViewHost
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.routingcenter.ModuleShareApi
import com.renvozo.chic.share.shop.ShopShare
import com.renvozo.chic.share.ui.CommonShareHelper
import com.renvozo.chic.share.utils.ShareData
import com.renvozo.chic.share.utils.ShareResultListener
import com.renvozo.library.lotus.base.LotusProxy
import com.renvozo.webview.delegate.MTCommandScriptListener

@Keep
@LotusProxy("MODULE_SHARE")
class ShareApiImpl : ModuleShareApi {
    /**
     * Each call builds a new helper, and that helper registers itself on the activity's lifecycle
     * as it is constructed.
     */
    override fun getCommonShareEmptyCallbackImpl(activity: FragmentActivity): ActivityCallback {
        return CommonShareHelper(activity)
    }

    private fun shareByH5(
        activity: Activity,
        picUrl: String?,
        title: String?,
        content: String?,
        description: String?,
        listener: ShareResultListener?
    ) {
        // The page's fields are copied into a fresh ShareData, and null values pass through
        // unchanged.
        val shareData = ShareData("").apply {
            this.title = title
            this.content = content
            picOnlineUrl = picUrl
            this.description = description
        }
        ShopShare.LAUNCHER.shareCustom(activity, shareData, listener)
    }

    override fun onWebViewShare(
        context: Context?,
        picUrl: String?,
        title: String?,
        content: String?,
        description: String?,
        callback: MTCommandScriptListener.WebViewCallback
    ) {
        // If the context is not an Activity, null included, nothing is shared and the web view
        // callback is never called.
        if (context is Activity) {
            val listener = WebViewShareCallbackAdapter(callback)
            if (title.isNullOrEmpty()) {
                // Without a title, share the material shown in the current web view
                WebViewHost.COMPANION.resolve(context)?.webView?.materialHolder?.product?.let { material ->
                    (material as? ShopMaterial)?.let {
                        // If any link in the host chain is null or the product is not a
                        // ShopMaterial, nothing is shared and the callback is never called.
                        ShopShare.LAUNCHER.shareMaterial(context, it, 0, listener)
                    }
                }
            } else {
                shareByH5(context, picUrl, title, content, description, listener)
            }
        }
    }
}
