package com.renvozo.chic.subscribe

import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.net.SubscriptionServerStandIn
import org.robolectric.RuntimeEnvironment

/**
 * The subscription tests' start: the store stand-in fresh and offering these subscription products, no member state
 * cached (it outlives a test in the shared sandbox), user 1001 signed in unless [signedIn] is false, billing started.
 */
internal fun startBilling(vararg productIds: String, signedIn: Boolean = true): List<ProductListData.ListData> {
    val app = RuntimeEnvironment.getApplication()
    BaseApplication.setApplication(app)
    SubscriptionServerStandIn.reset()
    SubscribeCache.clear()
    val products = productIds.map { ProductListData.ListData(product_id = it, product_type = 2) }
    SubscriptionServerStandIn.setProducts(products)
    if (signedIn) {
        AppInfoUtil.saveLoginConnectBean(AccountSdkLoginConnectBean().apply {
            uid = "1001"
            access_token = "token-1"
        }, AccountSdkFacade.getSessionToken())
    }
    MTSubHelper.init(app)
    return products
}
