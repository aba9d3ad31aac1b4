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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import android.view.View
import android.widget.TextView
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.webview.WebViewActivity
import kotlinx.coroutines.runBlocking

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

    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun refusedPaymentsToastOrOfferARetryThatPaysOnceApproved() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        SubscriptionServerStandIn.reset()
        SubscribeCache.clear()
        val month = ProductListData.ListData(product_id = "vip.month", product_type = 2)
        SubscriptionServerStandIn.setProducts(listOf(month))
        AppInfoUtil.saveLoginConnectBean(AccountSdkLoginConnectBean().apply {
            uid = "1001"
            access_token = "token-1"
        }, AccountSdkFacade.getSessionToken())
        MTSubHelper.init(app)
        // The retain dialog shows the shop's notable materials.
        runBlocking { ChicDB.db.shopMaterialDao().insertMaterials(listOf(ShopMaterial("n1"))) }

        // A page of the app, whose screen hosts the subscribe dialogs.
        val page = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val results = mutableListOf<Any?>()
        fun buy() = MTSubHelper.subscribe(page, SubscribeData(month)) { results.add(it) }

        // Not paid: the common error toast.
        buy()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.subscribe_error_common), ShadowToast.getTextOfLatestToast())

        // Refused for another reason: the fail dialog, whose button pays again (not paid again: the toast).
        ShadowToast.reset()
        SubscriptionServerStandIn.refuseNextPayment("30")
        buy()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val fail = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.subscribe_fail_dialog_title),
            fail.findViewById<TextView>(com.renvozo.chic.framework.R.id.tv_alert_title).text.toString())
        assertTrue(ShadowToast.getTextOfLatestToast() == null)
        fail.findViewById<TextView>(com.renvozo.chic.framework.R.id.tv_alert_positive_button).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.subscribe_error_common), ShadowToast.getTextOfLatestToast())
        assertTrue(results.isEmpty())

        // Still being processed: the retain dialog, whose continue pays again, approved this time.
        SubscriptionServerStandIn.refuseNextPayment("22")
        buy()
        idleUntil { page.supportFragmentManager.findFragmentByTag("SubscribeRetainDialog") != null }
        val retain = page.supportFragmentManager.findFragmentByTag("SubscribeRetainDialog")!!
        assertFalse(SubscribeCache.isVipUser())
        SubscriptionServerStandIn.approveNextPayment()
        retain.requireView().findViewById<View>(R.id.tv_continue_pay).performClick()
        idleUntil { results.isNotEmpty() }
        assertEquals(1, results.size)
        assertTrue(SubscribeCache.isVipUser())
        AccountSdkFacade.logoutDefault()
        ShadowLooper.idleMainLooper()
    }
}
