/*
 * Handles a scheme URI by reading its materialID query parameter and opening either that
 * material's page or the shop main screen. The lookup runs on the IO scope and navigation switches
 * back to the main dispatcher. Without an id the shop opens at once. Either way an EmptyMarker is
 * posted and true is returned without waiting for the lookup.
 */
package com.renvozo.chic.shop.scheme.handler

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.renvozo.chic.appconfig.AppSwitches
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

class ShopSchemeHandler(
    private val uri: Uri,
    val activity: Activity,
    view: WebView?
) : SchemeHandler {
    public override fun handle(originScene: Int, extra: Int): Boolean {
        // Null when the parameter is absent and empty when it has no value, as in "?materialID=";
        // both cases skip the lookup and open the shop directly.
        val materialId = uri.getQueryParameter("materialID")
        // The debug line is written only while this app switch is on.
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.s(
                SchemeHandler.INSTANCE.name,
                "execute ShopSchemeHandler originScene = $originScene materialId=$materialId"
            )
        }
        if (!materialId.isNullOrEmpty())
        {
            // Opens the material's web page when it has a link, otherwise the shop itself.
            CoroutineScopes.getIoScope().launch {
                val shopMaterial = ShopMaterialRepository.getShopMaterialById(materialId)
                withContext(Dispatchers.Main) {
                    if (shopMaterial != null && !TextUtils.isEmpty(shopMaterial.link)) {
                        ShopMainActivity.openMaterial(activity, shopMaterial)
                    } else {
                        ShopMainActivity.startShopMain(activity)
                    }
                }
            }
        } else {
            ShopMainActivity.startShopMain(activity)
        }
        // Posted straight after the coroutine is launched and not awaited, so subscribers may
        // receive it before any screen has opened.
        EventBus.getDefault().post(EmptyMarker())
        return true
    }
}
