package com.renvozo.chic.subscribe.helper

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.subscribe.startBilling
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.subscribe.data.SubscribeData
import com.renvozo.chic.subscribe.data.SubscribeEntranceConfig
import com.renvozo.chic.subscribe.dialog.BaseSubscribeDialog
import com.renvozo.chic.subscribe.dialog.PayGuideDialog
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.library.account.open.AccountSdkFacade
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
import com.renvozo.chic.subscribe.dialog.LandscapeSubscribeDialog
import com.renvozo.chic.subscribe.ids.SubscribeProductIds
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscribeDialogHelperTest {

    @Test
    fun dialogListsProductsAndAnUnapprovedPurchaseLeavesTheUserNotVip() {
        val (month, year) = startBilling("vip.month", "vip.year")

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

    /** Asked again while its dialog shows, the helper keeps that one dialog, which dismiss then closes. */
    @Test
    fun aSecondPayResultKeepsTheShownDialog() {
        val (month) = startBilling("vip.month")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val helper = SubscribeDialogHelper(activity)
        val config = SubscribeEntranceConfig(0).setProducts(listOf(SubscribeData(month)))
        repeat(2) { helper.showPayResult(config); ShadowLooper.idleMainLooper() }
        assertEquals(1, activity.supportFragmentManager.fragments.count { it.tag == "SubscribeDialog" })
        helper.dismiss()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("SubscribeDialog") == null)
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
        val (month) = startBilling("vip.month")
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

    /** The retain dialog survives its screen being recreated (a rotation) and still closes. */
    @Test
    fun theRetainDialogComesBackWhenItsScreenIsRecreated() {
        val (month) = startBilling("vip.month")
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        PayGuideDialog.create(SubscribeData(month), Runnable { }).show(screen.get().supportFragmentManager, "SubscribeRetainDialog")
        ShadowLooper.idleMainLooper()
        screen.recreate()
        val retain = screen.get().supportFragmentManager.findFragmentByTag("SubscribeRetainDialog") as PayGuideDialog
        retain.requireView().findViewById<View>(R.id.tv_cancel_pay).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(screen.get().supportFragmentManager.findFragmentByTag("SubscribeRetainDialog") == null)
        SubscribeCache.clear()
    }

    /** The portrait dialog's "Auto-renewal" link opens the auto-renewal dialog with its title, message and tips. */
    @Test
    fun theAutoRenewalLinkShowsTheRenewalTerms() {
        val app = RuntimeEnvironment.getApplication()
        startBilling("vip.month")
        val page = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val paid = ShopMaterial("p1").apply { payType = ShopMaterial.PAY_TYPE_CHARGE; permissionId = "p1" }
        MTSubHelper.trySubscribe(page, SubscribeEntranceConfig(0).apply { setPermission(paid); setForceShow(true) })
        idleUntil { page.supportFragmentManager.findFragmentByTag("SubscribeDialog") != null }
        val links = page.supportFragmentManager.findFragmentByTag("SubscribeDialog")!!.requireView()
            .findViewById<TextView>(R.id.tv_privacy)
        val text = links.text as android.text.Spanned
        text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java)
            .maxByOrNull { text.getSpanStart(it) }!!.onClick(links)
        idleUntil { page.supportFragmentManager.findFragmentByTag("AutoSubscribeDialog") != null }
        val tip = page.supportFragmentManager.findFragmentByTag("AutoSubscribeDialog")!!.requireView()
        mapOf(R.id.tv_title to R.string.auto_subscribe_dialog_title, R.id.tv_message to R.string.auto_subscribe_dialog_message,
            R.id.tv_tips to R.string.auto_subscribe_dialog_tips, R.id.tv_sure to R.string.auto_subscribe_dialog_sure)
            .forEach { (view, words) -> assertEquals(app.getString(words), tip.findViewById<TextView>(view).text.toString()) }
        SubscribeCache.clear()
    }

    /** The alert dialog showing now (the loading dialog has no title). */
    private fun alert(other: (android.app.Dialog) -> Boolean = { true }): android.app.Dialog {
        var found: android.app.Dialog? = null
        idleUntil {
            found = ShadowDialog.getShownDialogs().lastOrNull {
                it.isShowing && other(it) && it.findViewById<View?>(com.renvozo.chic.framework.R.id.tv_alert_title) != null
            }
            found != null
        }
        return found!!
    }

    /**
     * The landscape cameras' confirm page asks for the coupon (landscape) dialog, its entrance config
     * built as BaseConfirmFragment.checkSubscription builds it. The VIP entrance (whose id nothing in
     * the app sets yet) adds the yearly offer: the exit prompt comes first for a user whose VIP has
     * lapsed, the renew prompt for a lapsed trial, and the offer counts down.
     */
    @Test
    fun theLandscapeCamerasOpenTheLandscapeDialogWithItsPromptsAndCountdown() {
        val app = RuntimeEnvironment.getApplication()
        startBilling("vip.month", "vip.year", signedIn = false)
        val page = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val paid = ShopMaterial("p1").apply { payType = ShopMaterial.PAY_TYPE_CHARGE; permissionId = "p1" }
        fun config() = SubscribeEntranceConfig(9).apply {
            setPermission(paid); setForceShow(true); setCloseable(true); setShowCoupon(true)
        }
        fun shown() = page.supportFragmentManager.findFragmentByTag("SubscribeDialog")
        fun title(d: android.app.Dialog) = d.findViewById<TextView>(com.renvozo.chic.framework.R.id.tv_alert_title).text.toString()

        // The regular entrance: straight to the landscape dialog, no countdown; the close button shuts it.
        assertTrue(MTSubHelper.trySubscribe(page, config()))
        idleUntil { shown() != null }
        var view = (shown() as LandscapeSubscribeDialog).requireView()
        assertEquals(2, view.findViewById<RecyclerView>(R.id.rv_subscribe).adapter!!.itemCount)
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_subscribe_count_down).visibility)
        view.findViewById<View>(R.id.iv_close).performClick()
        idleUntil { shown() == null }
        assertTrue(shown() == null)

        // A lapsed trial on the VIP entrance: the renew prompt, whose "got it" ends it without a dialog.
        SubscribeCache.setVipInfo(com.renvozo.library.mtsub.bean.VipInfoData(is_vip = false, valid_time = 1000L))
        MTSubHelper.trySubscribe(page, config().setEntranceId(SubscribeProductIds.INSTANCE.getVipEntranceId()))
        val renew = alert()
        assertEquals(app.getString(R.string.subscribe_time_out_dialog_title), title(renew))
        renew.findViewById<View>(com.renvozo.chic.framework.R.id.tv_alert_negative_button).performClick()
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        assertTrue(shown() == null)

        // A lapsed VIP: the exit prompt; going on opens the dialog, whose offer counts down from ten minutes.
        SubscribeCache.clear()
        MTSubHelper.trySubscribe(page, config().setEntranceId(SubscribeProductIds.INSTANCE.getVipEntranceId()))
        val exit = alert { it !== renew }
        assertEquals(app.getString(R.string.subscribe_vip_explain_dialog_title), title(exit))
        exit.findViewById<View>(com.renvozo.chic.framework.R.id.tv_alert_positive_button).performClick()
        idleUntil { shown() != null }
        view = shown()!!.requireView()
        val countDown = view.findViewById<TextView>(R.id.tv_subscribe_count_down)
        assertEquals(View.VISIBLE, countDown.visibility)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(75))
        assertTrue(countDown.text.toString(), countDown.text.endsWith("08:45"))
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(600))
        assertEquals(View.GONE, countDown.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_subscribe_tips).visibility)
        SubscribeCache.clear()
    }
}
