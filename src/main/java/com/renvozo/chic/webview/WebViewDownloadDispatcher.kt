/*
 * Forwards group download events from the shared downloader to the page in a web view as
 * JavaScript bridge events, and opens the camera for a material once its group finishes
 * downloading. Progress and results are sent only for entities whose id matches the product held
 * by the resolved host web view's material holder. The companion keeps one process-wide id, set
 * through saveLastDownloadId, that decides which downloaded material opens the camera; it stays
 * until replaced or cleared.
 */
package com.renvozo.chic.webview

import android.app.Activity
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.downloader.DownloadException
import com.renvozo.chic.downloader.group.Group
import com.renvozo.chic.downloader.group.GroupDownloader
import com.renvozo.chic.host.WebViewHost
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleBaseCameraApi
import com.renvozo.chic.routingcenter.ModuleSubscribesApi
import com.renvozo.chic.subscribe.SubscribeProduct
import com.renvozo.library.util.Debug.Debug
import com.renvozo.webview.core.CommonWebView

class WebViewDownloadDispatcher(
    private val activity: Activity?,
    val webView: CommonWebView?
) : GroupDownloader.GroupListener {
    companion object DownloadEventCompanion {
        private const val TAG = "WebViewDownloadEventDispatcher"

        // Material to open in the camera once its download completes
        private var lastDownloadId: String? = null

        /**
         * Stores the id in companion state shared by every dispatcher instance; passing null stops
         * the next finished download from opening the camera. The value is logged only when the
         * net environment switch is on.
         */
        fun saveLastDownloadId(lastDownloadId: String?) {
            this.lastDownloadId = lastDownloadId
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.c("setLastDownloadId=$lastDownloadId")
            }
        }
    }

    override fun onGroupStart(group: Group?) {

    }

    override fun onGroupProgress(group: Group?, progress: Int) {
        // Sends nothing when the host can't be resolved, has no web view, or the group or its
        // entities are null. The id match uses the resolved host's web view, but the script is
        // loaded into the web view given to the constructor.
        val webViewActivity = WebViewHost.COMPANION.resolve(activity)
        val commonWebView = webViewActivity?.webView ?: return
        if (group == null) return
        val entities = group.entities ?: return
        for (payBean in entities) {
            val materialHolder = commonWebView.materialHolder
            if (payBean.id == materialHolder?.product?.id) {
                val script = "javascript:WebviewJsBridge.dispatchEvent('_download_progress_', " +
                        "{progress:$progress})"
                Debug.d(TAG, "onDownloadProgress progress=$progress payBean=$payBean")
                webView?.loadUrl(script)
            }
        }
    }

    override fun onGroupDownloaded(
        group: Group?,
        iterator: MutableListIterator<GroupDownloader.GroupListener>
    ) {
        dispatchDownloadResult(true, group)
        // Runs after the result event and only on success, so a failed group never opens the
        // camera.
        openCameraForMaterial(group)
    }

    override fun onGroupError(
        group: Group?,
        iterator: MutableListIterator<GroupDownloader.GroupListener>,
        e: DownloadException?
    ) {
        dispatchDownloadResult(false, group)
    }

    private fun openCameraForMaterial(group: Group?) {
        // Picks the first entity that is a ShopMaterial with the saved id; if none matches, or no
        // id is saved, nothing opens.
        if (group != null && !lastDownloadId.isNullOrEmpty()) {
            val material = group.entities.firstOrNull {
                it is ShopMaterial && it.materialId == lastDownloadId
            } as? ShopMaterial
            if (material != null) {
                LotusServices.getService(ModuleBaseCameraApi::class.java).goToChicCameraActivity(activity, material)
            }
        }
    }

    private fun dispatchDownloadResult(isDownloadSuccess: Boolean, group: Group?) {
        val webViewActivity = WebViewHost.COMPANION.resolve(activity)
        val commonWebView = webViewActivity?.webView ?: return
        if (group == null) return
        val entities = group.entities ?: return
        for (payBean in entities) {
            // Only SubscribeProduct entities are reported here, while progress checks every
            // entity.
            if (payBean is SubscribeProduct) {
                if (payBean.id == commonWebView.materialHolder?.product?.id) {
                    Debug.d(TAG, "onDownloadSuccess:$isDownloadSuccess, payBean=$payBean")
                    // isFreeTry stays false unless the bean is a charge bean, in which case it
                    // takes the needPay result unchanged.
                    var isFreeTry = false
                    if (payBean.isChargeBean) {
                        isFreeTry = LotusServices.getService(ModuleSubscribesApi::class.java).needPay(payBean)
                    }
                    val script = "javascript:WebviewJsBridge.dispatchEvent('_download_complete_', " +
                            "{isDownloadSuccess:$isDownloadSuccess, isFreeTry: $isFreeTry})"
                    webView?.loadUrl(script)
                }
            }
        }
    }
}
