/*
 * Handles a style scheme URI by reading its materialID parameter and trying to open the camera
 * with that material, falling back to the shop main screen. The repository lookup runs on the IO
 * scope and every decision runs on the main dispatcher. A material that is not usable yet and
 * needs no share unlock has its group download started before the shop opens. An EmptyMarker is
 * posted and true is returned without waiting for any of this.
 */
package com.renvozo.chic.shop.scheme.handler

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.downloader.group.GroupDownloader
import com.renvozo.chic.empty.EmptyMarker
import com.renvozo.chic.respository.ShopMaterialRepository
import com.renvozo.chic.scheme.SchemeHandler
import com.renvozo.chic.shop.ShopMainActivity
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.library.util.Debug.Debug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class StyleSchemeHandler(
    private val uri: Uri,
    val activity: Activity,
    view: WebView?
) : SchemeHandler {
    override fun handle(originScene: Int, extra: Int): Boolean {
        // A missing or empty value, such as "?materialID=", goes straight to the shop.
        val materialId = uri.getQueryParameter("materialID")
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.s(
                SchemeHandler.INSTANCE.name,
                "execute StyleSchemeHandler originScene = $originScene materialId=$materialId"
            )
        }
        if (!materialId.isNullOrEmpty())
        {
            CoroutineScopes.getIoScope().launch {
                val shopMaterial = ShopMaterialRepository.getShopMaterialById(materialId)
                withContext(Dispatchers.Main) {
                    if (shopMaterial != null) {
                        // If the material is usable but openCamera returns false, the code
                        // still falls through to the download check and the shop.
                        if (shopMaterial.canUse() && ShopMainActivity.openCamera(activity, shopMaterial, true)) {
                            // Leaving withContext here skips both the download and the shop, so
                            // the camera is the only screen opened.
                            return@withContext
                        }
                        // Material not usable yet: start its download unless it must be unlocked by sharing.
                        if (!shopMaterial.needShare()) {
                            // The download covers the material's whole group and is started
                            // manually; it continues while the shop screen below opens.
                            GroupDownloader.getInstance().downloadManually(shopMaterial.group)
                        }
                    }
                    // Reached when the material was not found, could not be used, or could be used
                    // but the camera did not open.
                    ShopMainActivity.startShopMain(activity)
                }
            }
        } else {
            ShopMainActivity.startShopMain(activity)
        }
        // Like the shop handler, this event does not wait for the coroutine.
        EventBus.getDefault().post(EmptyMarker())
        return true
    }
}
