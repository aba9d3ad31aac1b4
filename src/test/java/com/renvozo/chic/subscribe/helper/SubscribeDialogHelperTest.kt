package com.renvozo.chic.subscribe.helper

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.subscribe.data.SubscribeData
import com.renvozo.chic.subscribe.data.SubscribeEntranceConfig
import com.renvozo.chic.subscribe.dialog.BaseSubscribeDialog
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.net.SubscriptionServerStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscribeDialogHelperTest {

    @Test
    fun dialogListsProductsAndAnUnapprovedPurchaseLeavesTheUserNotVip() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        SubscriptionServerStandIn.reset()
        val month = ProductListData.ListData(product_id = "vip.month", product_type = 2)
        val year = ProductListData.ListData(product_id = "vip.year", product_type = 2)
        SubscriptionServerStandIn.setProducts(listOf(month, year))
        AppInfoUtil.saveLoginConnectBean(AccountSdkLoginConnectBean().apply {
            uid = "1001"
            access_token = "token-1"
        }, AccountSdkFacade.getSessionToken())
        MTSubHelper.init(app)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val helper = SubscribeDialogHelper(activity)
        val config = SubscribeEntranceConfig(0).setProducts(listOf(SubscribeData(month), SubscribeData(year)))
        helper.showPayResult(config)
        ShadowLooper.idleMainLooper()

        assertTrue(helper.isShowing())
        val dialog = activity.supportFragmentManager.findFragmentByTag("SubscribeDialog") as BaseSubscribeDialog
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rv_subscribe)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)

        // The store does not approve the payment: the user stays not VIP and the dialog stays up.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        assertFalse(SubscribeCache.isVipUser())
        assertTrue(helper.isShowing())
    }
}
