/*
 * Handles the useMaterial bridge call for the shop material shown in the web view. execute parses
 * the parameters into Model and hands them to useMaterial. useMaterial resolves the product from
 * the activity's web view host. For a ShopMaterial it logs the click and then takes exactly one
 * path: sharing, downloading or opening the camera.
 */
package com.renvozo.chic.shop.mtscript

import android.app.Activity
import android.net.Uri
import com.renvozo.chic.data.LocalShopMaterialHelper
import com.renvozo.chic.host.WebViewHost
import com.renvozo.chic.mtscript.BaseCameraScript
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleBaseCameraApi
import com.renvozo.chic.share.shop.ShopShare
import com.renvozo.chic.shop.statistics.ShopStatistics
import com.renvozo.chic.webview.WebViewDownloadDispatcher
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.UnProguard

class UseMaterialScript(
    activity: Activity?,
    view: CommonWebView?,
    uri: Uri?
) : BaseCameraScript(activity, view, uri) {

    override fun execute(): Boolean {
        requestParams(object : BaseProtocol.ParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                useMaterial(model)
            }
        })
        return true
    }

    private fun useMaterial(model: Model) {
        WebViewHost.COMPANION.resolve(activity)?.webView?.materialHolder?.product?.let {
            if (it is ShopMaterial) {
                ShopStatistics.trackDetailClick(
                    it.materialId, it, model.type
                )
                // Sharing comes first, so a material that needs sharing is neither downloaded nor
                // opened.
                if (it.needShare()) {
                    ShopShare.LAUNCHER.shareMaterial(activity, it, model.type, null)
                    return
                }
                // When the helper returns true, the id is saved as the last download and the
                // camera is not opened.
                if (LocalShopMaterialHelper.onShopMaterialDownload(it, activity)) {
                    WebViewDownloadDispatcher.saveLastDownloadId(it.materialId)
                    return
                }
                // Reached only when no share is needed and the download helper returned false; the
                // camera module is looked up through LotusServices.
                val mtApi = LotusServices.getService(ModuleBaseCameraApi::class.java)
                mtApi.goToChicCameraActivity(activity, it)
            }
        }
    }

    override fun isNeedProcessInterval(): Boolean = false

    class Model : UnProguard {
        var type: Int = 2
    }
}
