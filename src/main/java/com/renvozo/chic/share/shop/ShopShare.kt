/*
 * Finds the share panel that an activity owns and starts a share through it. ShopShareLauncher
 * uses the activity itself when it implements ShopShare, or else asks a ComponentProvider activity
 * for its ActivityCallback component. Material shares build ShareData from the material's share
 * fields and wrap the caller's listener in ShopMaterialShareCallback. That callback saves a flag,
 * posts a ShopMaterialHolder event and closes the panel before it forwards the result. Custom
 * shares only pass the result through.
 */
package com.renvozo.chic.share.shop

import android.app.Activity
import com.renvozo.chic.empty.ShopMaterialHolder
import com.renvozo.chic.host.ActivityCallback
import com.renvozo.chic.host.ComponentProvider
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleShopApi
import com.renvozo.chic.share.tracking.ShareAnalytics
import com.renvozo.chic.share.utils.ShareData
import com.renvozo.chic.share.utils.ShareErrorState
import com.renvozo.chic.share.utils.ShareResultListener
import com.renvozo.chic.utils.prefs.CameraPrefs
import org.greenrobot.eventbus.EventBus

interface ShopShare : ActivityCallback {

    companion object {
        /**
         * Exposed as a static field so that Java callers can reach the launcher.
         */
        @JvmField
        val LAUNCHER: ShopShareLauncher = ShopShareLauncher
    }

    fun share(shareData: ShareData, material: ShopMaterial?, callback: ShareResultListener?)

    fun dismissPanel()

    object ShopShareLauncher {

        fun shareCustom(activity: Activity?, shareData: ShareData, callback: ShareResultListener?) {
            // Both entry points set isEnabled to false before sharing.
            shareData.isEnabled = false
            findShopShare(activity)?.share(shareData, null, ForwardingShareCallback(callback))
        }

        fun shareMaterial(
            activity: Activity?,
            material: ShopMaterial,
            filterType: Int,
            callback: ShareResultListener?
        ) {
            val shareData = ShareData("")
            shareData.title = material.shareTitle
            shareData.content = material.shareText
            shareData.picOnlineUrl = material.shareImage
            // The material's share link is stored in the description field.
            shareData.description = material.shareLink
            shareData.isEnabled = false
            // A filterType of 0 skips the filter-detail click report. ShareMaterialScript passes 2
            // unless the page sends another value.
            if (filterType != 0) {
                LotusServices.getService(ModuleShopApi::class.java).onStorePageFilterDetailClick(material, filterType)
            }
            // When no ShopShare is found, the share is skipped and the listener is never called.
            findShopShare(activity)?.share(shareData, material, ShopMaterialShareCallback(material, activity, callback))
        }

        // Takes Any? so objects that are not activities can be checked too. The activity's own
        // interface is checked before any component.
        fun findShopShare(activity: Any?): ShopShare? {
            if (activity is ShopShare) {
                return activity
            }
            if (activity is ComponentProvider) {
                val candidate = activity.getComponent(ActivityCallback::class.java)
                if (candidate is ShopShare) {
                    return candidate
                }
            }
            return null
        }

        private class ForwardingShareCallback(
            private val callback: ShareResultListener?
        ) : ShareResultListener {
            override fun onShareResult(platform: String?, result: ShareErrorState?) {
                callback?.onShareResult(platform, result)
            }
        }

        private class ShopMaterialShareCallback(
            private val material: ShopMaterial,
            private val activity: Activity?,
            private val callback: ShareResultListener?
        ) : ShareResultListener {
            override fun onShareResult(platform: String?, result: ShareErrorState?) {
                // An auth error on qq_friend, sina or weixin is treated like a success for the
                // saved flag, the event and the panel. It is not tracked as a success, and it is
                // marked cancelled before being forwarded.
                if (result != null && result.isAuthError && (platform == "qq_friend" || platform == "sina" || platform == "weixin")) {
                    CameraPrefs.setShareCameraSuccess(material.materialId, true)
                    EventBus.getDefault().post(ShopMaterialHolder(material))
                    findShopShare(activity)?.dismissPanel()
                    result.setCancelled(true)
                } else if (result != null && result.isSuccess) {
                    CameraPrefs.setShareCameraSuccess(material.materialId, true)
                    EventBus.getDefault().post(ShopMaterialHolder(material))
                    // getChannelName turns the platform id into the display name logged with the
                    // event.
                    ShareAnalytics.trackShareSuccess(ShareAnalytics.getChannelName(platform), material)
                    findShopShare(activity)?.dismissPanel()
                }
                // Runs for every result, including null, after any local handling.
                callback?.onShareResult(platform, result)
            }
        }
    }
}
