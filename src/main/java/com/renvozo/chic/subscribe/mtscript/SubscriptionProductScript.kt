/*
 * Opens the subscription dialog when the h5 page asks for it and reports the outcome back as the
 * _subscribe_complete_ event. execute waits for the empty Model, and then subscribeProduct looks
 * up the web view host's material. The dialog is shown only for a charged material and a user who
 * is not yet a subscriber. Both this script's result callback and PurchaseScript's callback end in
 * notifySubscribeComplete.
 */
package com.renvozo.chic.subscribe.mtscript

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.host.WebViewHost
import com.renvozo.chic.mtscript.BaseCameraScript
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.subscribe.SubscribeProduct
import com.renvozo.chic.subscribe.callback.ProductLoadCallback
import com.renvozo.chic.subscribe.data.SubscribeEntranceConfig
import com.renvozo.chic.subscribe.data.SubscribeState
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.webview.WebViewDownloadDispatcher
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.UnProguard

/**
 * h5调起订阅弹窗
 * 订阅弹窗回调后通知h5：
 * WebviewJsBridge.dispatchEvent('_subscribe_complete_', {isSubscribeSuccess:..,isPurchased:..})
 */
class SubscriptionProductScript(activity: Activity?, webView: CommonWebView?, uri: Uri?) : BaseCameraScript(activity, webView, uri) {

    override fun execute(): Boolean {
        requestParams(object : BaseProtocol.ParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                subscribeProduct()
            }
        })
        return true
    }

    private fun subscribeProduct() {
        // Cleared first, so it is reset even when a check below returns without showing the
        // dialog.
        WebViewDownloadDispatcher.saveLastDownloadId(null)
        var product: SubscribeProduct? = null
        var activity: FragmentActivity? = null
        if (this.activity is FragmentActivity) {
            activity = this.activity as FragmentActivity
        } else {
            return
        }
        val host = WebViewHost.COMPANION.resolve(this.activity)
        val shopMaterial = host?.webView?.materialHolder?.product ?: return
        product = shopMaterial
        if (!product.isChargeBean) {
            return
        }
        if (SubscribeCache.isVipUser()) {
            return
        }
        val requestParams = SubscribeEntranceConfig(6)
        requestParams.setPermission(product)
        requestParams.trackSource = product.id
        // The callback set here is what BaseSubscribeDialog exposes as its cancelListener.
        requestParams.setEnabled(false)
        val cancelListener: ProductLoadCallback = SubscriptionResultCallback(product, this)
        requestParams.setCallback(cancelListener)
        MTSubHelper.showSubscribeDialog(activity, requestParams)
    }

    /**
     * 订阅界面回调，通知h5订阅状态与购买结果
     */
    private class SubscriptionResultCallback(
        private val product: SubscribeProduct,
        private val script: SubscriptionProductScript,
    ) : ProductLoadCallback {

        override fun onProductLoaded(state: SubscribeState?) {
            if (product is ShopMaterial) {
                // 根据购买和订阅状态，通知h5
                notifySubscribeComplete(script.webView, product)
            }
        }
    }

    class Model : UnProguard

    companion object {
        fun notifySubscribeComplete(webView: CommonWebView?, shopMaterial: ShopMaterial) {
            // Both flags are read from the current cache at call time, not from the callback's
            // state.
            val isSubscriptionSuccess = SubscribeCache.isVipUser()
            // Example: a subscriber viewing a material that still needs charge gets
            // isSubscribeSuccess:true and isPurchased:false.
            val cachePurchased = !MTSubHelper.needsCharge(shopMaterial) && shopMaterial.canUse()
            // A null web view drops the event without any notice.
            webView?.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_subscribe_complete_', {isSubscribeSuccess:$isSubscriptionSuccess,isPurchased:$cachePurchased})")
        }
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
