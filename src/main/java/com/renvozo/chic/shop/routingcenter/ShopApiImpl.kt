/*
 * Implements the shop module's routing API so other modules can open the shop, check whether its
 * main screen exists, open a material's page and record a detail click. Each method hands off
 * directly to ShopMainActivity, MTContext or ShopStatistics and keeps no state of its own.
 */
package com.renvozo.chic.shop.routingcenter

import android.app.Activity
import android.text.TextUtils
import androidx.annotation.Keep
import com.renvozo.chic.context.MTContext
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.routingcenter.ModuleShopApi
import com.renvozo.chic.shop.ShopMainActivity
import com.renvozo.chic.shop.statistics.ShopStatistics
import com.renvozo.library.lotus.base.LotusProxy

@Keep
@LotusProxy("MODULE_SHOP")
class ShopApiImpl : ModuleShopApi {
    override fun goShopActivity(activity: Activity?) {
        ShopMainActivity.startShopMain(activity)
    }

    override fun isExistShopActivity(): Boolean = MTContext.hasActivity(ShopMainActivity::class.java)

    override fun gotoShopWebView(activity: Activity?, material: ShopMaterial) {
        // Returns silently when there is no activity or the material's link is null or empty, so
        // callers get no sign that nothing opened.
        if (activity != null && !TextUtils.isEmpty(material.link)) {
            ShopMainActivity.openMaterial(activity, material)
        }
    }

    override fun onStorePageFilterDetailClick(
        shopMaterial: ShopMaterial,
        originScene: Int
    ) {
        // The material id is passed separately as well as inside the material, along with the
        // scene the click came from.
        ShopStatistics.trackDetailClick(shopMaterial.materialId, shopMaterial, originScene)
    }
}
