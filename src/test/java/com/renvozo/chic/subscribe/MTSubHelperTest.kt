package com.renvozo.chic.subscribe

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.subscribe.data.SubscribeData
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.logInFirstRecentAccount
import com.renvozo.library.account.loggedOutHistoryAccount
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.mtsub.core.net.SubscriptionServerStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MTSubHelperTest {
    @get:Rule
    val api = AccountApiRule()

    private class Material(private val charge: Boolean) : SubscribeProduct {
        override fun getId() = "m1"
        override fun isChargeBean() = charge
        override fun getPayPermissionId() = "m1"
    }

    private fun idleUntil(tries: Int = 200, done: () -> Boolean) {
        repeat(tries) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun refreshesMemberStateAndPaysOnlyWhenTheStoreApproves() {
        val (month) = startBilling("vip.month")

        // Member refresh: the store's products and a VIP state that is not VIP; paid materials stay locked.
        var refreshed = -1
        MTSubHelper.queryMTSubInfo { refreshed = it }
        idleUntil { refreshed != -1 }
        assertEquals("vip.month", SubscribeCache.getProductList()!!.data.single().product_id)
        assertFalse(SubscribeCache.getVipInfo()!!.is_vip)
        assertFalse(SubscribeCache.isVipUser())
        assertTrue(MTSubHelper.needsCharge(Material(true)))
        assertFalse(MTSubHelper.needsCharge(Material(false)))

        // Purchase: unpaid by the store, nothing is cached and the caller hears nothing.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val results = mutableListOf<Any?>()
        MTSubHelper.subscribe(activity, SubscribeData(month)) { results.add(it) }
        idleUntil(50) { false }
        assertTrue(results.isEmpty())
        assertFalse(SubscribeCache.isVipUser())

        // Approved by the test: the purchase is cached and called back, and the material unlocks.
        SubscriptionServerStandIn.approveNextPayment()
        MTSubHelper.subscribe(activity, SubscribeData(month)) { results.add(it) }
        idleUntil { results.isNotEmpty() }
        assertEquals(1, results.size)
        assertTrue(SubscribeCache.isVipUser())
        assertFalse(MTSubHelper.needsCharge(Material(true)))

        // Logout clears the member state.
        AccountSdkFacade.logoutDefault()
        ShadowLooper.idleMainLooper()
        assertNull(SubscribeCache.getVipInfo())
        assertFalse(SubscribeCache.isVipUser())
    }

    /** A product list asked for one product type asks the server for that type; by default for all. */
    @Test
    fun aProductListRequestCarriesItsProductType() {
        assertEquals(2, SubscribeRequests.buildProductListRequest(2).product_type)
        assertEquals(-1, SubscribeRequests.buildProductListRequest().product_type)
    }

    @Test
    fun aSignedOutPurchaseLogsInThroughTheLoginPanelThenPays() {
        api.initAgreed()
        val (month) = startBilling("vip.month", signedIn = false)
        val uid = loggedOutHistoryAccount()
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val results = mutableListOf<Any?>()
        SubscriptionServerStandIn.approveNextPayment()
        MTSubHelper.subscribe(page, SubscribeData(month)) { results.add(it) }

        // The login task opens the half-screen login; once the user logs in, the purchase goes on.
        val login = Robolectric.buildActivity(AccountSdkLoginScreenActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        logInFirstRecentAccount(login, uid)
        idleUntil { results.isNotEmpty() }
        assertTrue(SubscribeCache.isVipUser())
        AccountSdkFacade.logoutDefault()
        ShadowLooper.idleMainLooper()
    }
}
