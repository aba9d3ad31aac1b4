/*
 * Exposes the subscription module to other modules through the routing interface, registered under
 * the MODULE_SUBSCRIBE proxy key and kept through code shrinking by @Keep. Each method delegates
 * directly: VIP status and free-count updates go to SubscribeCache, charge checks go to
 * MTSubHelper, and the empty-UI callback is a new SubscribeDialogHelper for the given activity.
 */
package com.renvozo.chic.subscribe.routingcenter

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.host.ChicMarker
import com.renvozo.chic.routingcenter.ModuleSubscribesApi
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.subscribe.SubscribeProduct
import com.renvozo.chic.subscribe.helper.SubscribeDialogHelper
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.library.lotus.base.LotusProxy

@Keep
@LotusProxy("MODULE_SUBSCRIBE")
class SubscribeApiImpl : ModuleSubscribesApi {
    override fun getSubscribeUIEmptyCallbackImpl(activity: FragmentActivity): ChicMarker {
        return SubscribeDialogHelper(activity)
    }

    override fun isVip(): Boolean {
        return SubscribeCache.isVipUser()
    }

    override fun needPay(subscribeProduct: SubscribeProduct?): Boolean {
        return MTSubHelper.needsCharge(subscribeProduct)
    }

    override fun updateFreeVipInfo(isVip: Boolean?, count: Int?, freeCountDisable: String?) {
        SubscribeCache.updateStatus(isVip, count, freeCountDisable)
    }
}
