/*
 * Handles the updateMaterial bridge call by starting a manual re-download of the shop material the
 * web page is showing. execute asks the base class to parse the call's parameters into Model. The
 * callback then looks up the product held by the activity's web view host and passes it to
 * updateMaterial. updateMaterial acts only on an updatable ShopMaterial that passes the network
 * and version check.
 */
package com.renvozo.chic.shop.mtscript

import android.app.Activity
import android.net.Uri
import com.renvozo.chic.data.LocalShopMaterialHelper
import com.renvozo.chic.downloader.group.GroupDownloader
import com.renvozo.chic.host.WebViewHost
import com.renvozo.chic.mtscript.BaseCameraScript
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.shop.statistics.ShopStatistics
import com.renvozo.chic.subscribe.SubscribeProduct
import com.renvozo.chic.webview.WebViewDownloadDispatcher
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.UnProguard

class UpdateMaterialScript(
    activity: Activity?,
    view: CommonWebView?,
    uri: Uri?
) : BaseCameraScript(activity, view, uri) {

    override fun execute(): Boolean {
        requestParams(object : BaseProtocol.ParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                // execute has already returned true by this point; nothing happens when the host,
                // web view, holder or product is null.
                WebViewHost.COMPANION.resolve(activity)?.webView?.materialHolder?.product?.let {
                    updateMaterial(it, model)
                }
            }
        })
        return true
    }

    private fun updateMaterial(product: SubscribeProduct, model: Model) {
        if (product is ShopMaterial) {
            if (LocalShopMaterialHelper.checkNetWorkAndVersion(product, activity)) {
                if (product.isUpdatable) {
                    ShopStatistics.trackDetailClick(
                        product.materialId, product, model.type
                    )
                    // The new download state is reset to 0 before the group download starts, and
                    // the material id is saved as the last download only after it starts.
                    product.newDownloadState = 0
                    GroupDownloader.getInstance().downloadManually(product.group)
                    WebViewDownloadDispatcher.saveLastDownloadId(product.materialId)
                }
            }
        }
    }

    override fun isNeedProcessInterval(): Boolean = false

    class Model : UnProguard {
        /**
         * Stays 2 unless the parsed parameters set another value, and is passed on as the
         * statistics type.
         */
        var type: Int = 2
    }
}
