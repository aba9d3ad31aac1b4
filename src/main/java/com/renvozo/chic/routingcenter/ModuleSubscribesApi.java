/*
 * Subscription module contract (MODULE_SUBSCRIBE). It supplies a ChicMarker for a
 * FragmentActivity, answers whether a product needs payment and whether the user is VIP, and
 * records free VIP state.
 */
package com.renvozo.chic.routingcenter;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.chic.host.ChicMarker;
import com.renvozo.chic.subscribe.SubscribeProduct;
import com.renvozo.library.lotus.base.LotusImpl;

@Keep
@LotusImpl("MODULE_SUBSCRIBE")
public interface ModuleSubscribesApi {

    ChicMarker getSubscribeUIEmptyCallbackImpl(final FragmentActivity fragmentActivity);

    boolean needPay(SubscribeProduct subscribeProduct);

    boolean isVip();

    void updateFreeVipInfo(Boolean isVip, Integer vipLevel, String validEndTime);

}
