/*
 * Handles the h5 purchase call for the material held by the current web view host. The parameters
 * arrive later as a Model. Free materials, or any call whose type is 2, go straight to
 * purchaseMaterial, which either starts a download or opens the camera page. Charged materials
 * first pass an availability check and then, unless the user is already a subscriber, the
 * subscription flow. That flow's callback tells the h5 page the result and then continues the
 * purchase.
 */
package com.renvozo.chic.subscribe.mtscript

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.data.LocalShopMaterialHelper
import com.renvozo.chic.host.WebViewHost
import com.renvozo.chic.mtscript.BaseCameraScript
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleBaseCameraApi
import com.renvozo.chic.routingcenter.ModuleShopApi
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.subscribe.callback.ProductLoadCallback
import com.renvozo.chic.subscribe.data.SubscribeData
import com.renvozo.chic.subscribe.data.SubscribeEntranceConfig
import com.renvozo.chic.subscribe.data.SubscribeState
import com.renvozo.chic.subscribe.helper.SubscribeStats
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.webview.WebViewDownloadDispatcher
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.UnProguard

/**
 * h5中点击套餐购买按钮
 * 1、付费素材且type不为2时：已订阅则直接购买，否则先弹订阅弹窗，回调后通知h5并继续购买
 * 2、购买：素材需要下载时执行下载，否则进入相机页
 */
class PurchaseScript(activity: Activity?, webView: CommonWebView?, uri: Uri?) : BaseCameraScript(activity, webView, uri) {

    override fun execute(): Boolean {
        // execute returns true at once. The real work happens when the parsed Model is delivered.
        requestParams(object : BaseProtocol.ParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                val host = WebViewHost.COMPANION.resolve(activity)
                val product = host?.webView?.materialHolder?.product ?: return
                if (product is ShopMaterial) {
                    // Example: if the page omits type, it keeps the default 2, so even a charged
                    // material is purchased directly. Type 1 on a charged material goes through
                    // the subscription check.
                    if (model.type == 2 || !product.isChargeBean) {
                        purchaseMaterial(product, model)
                    } else {
                        checkSubscriptionAndPurchase(product, model)
                    }
                }
            }
        })
        return true
    }

    private fun purchaseMaterial(product: ShopMaterial, model: Model) {
        LotusServices.getService(ModuleShopApi::class.java).onStorePageFilterDetailClick(product, model.type)
        // When the helper reports that a download has started, the material id is saved as the
        // last download. Otherwise the material is opened in the camera activity.
        if (LocalShopMaterialHelper.onShopMaterialDownload(product, activity)) {
            WebViewDownloadDispatcher.saveLastDownloadId(product.materialId)
        } else {
            LotusServices.getService(ModuleBaseCameraApi::class.java).goToChicCameraActivity(activity, product)
        }
    }

    private fun checkSubscriptionAndPurchase(product: ShopMaterial, model: Model) {
        if (activity !is FragmentActivity) return
        val activity = activity as FragmentActivity?
        if (product.canUse()) {
            trySubscribeForMaterial(activity, product, model)
        } else if (LocalShopMaterialHelper.checkNetWorkAndVersion(product, activity)) {
            trySubscribeForMaterial(activity, product, model)
        }
    }

    private fun trySubscribeForMaterial(activity: FragmentActivity?, product: ShopMaterial, model: Model) {
        // 已订阅则无需再弹订阅弹窗
        if (SubscribeCache.isVipUser()) {
            purchaseMaterial(product, model)
            return
        }
        val callback: ProductLoadCallback = PurchaseResultCallback(product, this, model)
        val requestParams = SubscribeEntranceConfig(6)
        requestParams.setPermission(product)
        requestParams.trackSource = product.id
        // The config is attached to the subscribe data, and the stats are initialised with it
        // before MTSubHelper.subscribe starts the flow.
        val subscribeData = SubscribeData(null, product, product.payProductId, true)
        subscribeData.config = requestParams
        SubscribeStats.initParams(requestParams)
        MTSubHelper.subscribe(activity as FragmentActivity, subscribeData, callback)
    }

    private class PurchaseResultCallback(
        private val material: ShopMaterial,
        private val script: PurchaseScript,
        private val model: Model,
    ) : ProductLoadCallback {

        override fun onProductLoaded(state: SubscribeState?) {
            if (material is ShopMaterial) {
                // The page is notified first, and then the purchase continues for whatever state
                // is passed in.
                SubscriptionProductScript.notifySubscribeComplete(script.webView, material)
                script.purchaseMaterial(material, model)
            }
        }
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    class Model : UnProguard {
        var type = 2 // 默认2
    }
}
