package com.renvozo.chic.subscribe.mtscript

import android.app.Application
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.framework.R
import com.renvozo.chic.mtscript.factory.ScriptFactoryManager
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.shop.ShopMainActivity
import com.renvozo.chic.startup.forgetTheStart
import com.renvozo.chic.subscribe.startBilling
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.webview.MaterialHolder
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.chic.webview.WebViewParams
import com.renvozo.chic.subscribe.dialog.BaseSubscribeDialog
import androidx.recyclerview.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.mtsub.core.net.SubscriptionServerStandIn
import com.renvozo.webview.core.CommonWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseScriptTest {

    /**
     * Polls up to tries times, each round moving the main looper's clock on by 100 ms. For
     * example, 200 tries cover 20 s of looper time. It returns as soon as done holds; if done
     * never holds it just stops, without failing. Passing { false } therefore lets a fixed amount
     * of time pass.
     */
    private fun idleUntil(tries: Int = 200, done: () -> Boolean) {
        repeat(tries) {
            // The member query waits out the billing cache's debounce on the main thread's clock.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            if (done()) return
            // The real sleep gives background threads time to post their results, since advancing
            // the looper clock does not run them.
            Thread.sleep(10)
        }
    }

    @After
    fun logOut() {
        // Logging out clears the member state this purchase cached; the camera it opened forgets its material.
        AccountSdkFacade.logoutDefault()
        ShadowLooper.idleMainLooper()
        forgetTheStart()
    }

    @Test
    fun detailPagePurchaseOfAChargedMaterialOpensTheCameraOnlyOncePaid() {
        // Starts billing with vip.month, the product the material below points to, so the shop can
        // learn of it and open the page.
        startBilling("vip.month")
        ScriptFactoryManager.registerFactory(SubscribeScriptFactory())
        val material = ShopMaterial("m9").apply {
            payType = ShopMaterial.PAY_TYPE_CHARGE
            productId = "vip.month"
            permissionId = "m9"
            link = "https://example.com/m9"
            currentDownloadState = 1
        }

        // The shop opens the charged material's detail page once its product is known.
        val shop = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ShopMainActivity.openMaterial(shop, material)
        // Opening the page waits on the product, so the started activity is polled for rather than
        // read at once.
        idleUntil { shadowOf(shop).peekNextStartedActivity() != null }
        val intent = shadowOf(shop).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val webView = page.findViewById<CommonWebView>(R.id.web_view)
        // Each call feeds the page a purchase URL whose params are the URL-encoded JSON
        // {"type":1}. shouldOverrideUrlLoading must return true, meaning the page handled the URL
        // itself instead of loading it.
        fun buy() = assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView,
            "chic://purchase?params=" + Uri.encode("{\"type\":1}")))

        // The store does not approve the payment: the page hears nothing and the camera stays shut.
        buy()
        // Nothing can end this wait, so it always runs all 50 rounds (5 s of looper time), giving
        // a refused payment time to report before the checks.
        idleUntil(50) { false }
        assertFalse(SubscribeCache.isVipUser())
        assertFalse(shadowOf(webView).lastLoadedUrl.orEmpty().contains("_subscribe_complete_"))
        assertNull(shadowOf(page).nextStartedActivity)

        // Approved by the test: the page is told and the camera opens with the material.
        SubscriptionServerStandIn.approveNextPayment()
        buy()
        // This time the wait ends as soon as the page starts an activity.
        idleUntil { shadowOf(page).peekNextStartedActivity() != null }
        assertTrue(SubscribeCache.isVipUser())
        // The page learns of success through a javascript: URL dispatching _subscribe_complete_
        // with both flags true, so lastLoadedUrl must match it exactly.
        assertEquals("javascript:WebviewJsBridge.dispatchEvent('_subscribe_complete_', {isSubscribeSuccess:true,isPurchased:true})",
            shadowOf(webView).lastLoadedUrl)
        assertEquals(BaseCameraActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }

    @Test
    fun subscriptionProductOpensTheSubscribeDialogWithTheEntranceProductsForAChargedMaterialOnly() {
        val app = RuntimeEnvironment.getApplication()
        startBilling("vip.month", "vip.year")
        ScriptFactoryManager.registerFactory(SubscribeScriptFactory())
        // Sets WebViewParams.current before building the activity, so the new WebViewActivity gets
        // its material from there rather than from an intent. It then sends the page a
        // subscriptionProduct URL whose params are an empty JSON object (%7B%7D).
        fun detailPage(material: ShopMaterial): FragmentActivity {
            WebViewParams.current = WebViewParams("Film").apply { materialHolder = MaterialHolder(material) }
            val page = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
            val webView = page.findViewById<CommonWebView>(R.id.web_view)
            assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "chic://subscriptionProduct?params=%7B%7D"))
            return page
        }

        // A free material asks for nothing.
        val free = detailPage(ShopMaterial("m8"))
        // A fixed 3 s of looper time, because success here means nothing appears.
        idleUntil(30) { false }
        assertNull(free.supportFragmentManager.findFragmentByTag("SubscribeDialog"))

        // A charged one opens the subscribe dialog with the entrance's products.
        val page = detailPage(ShopMaterial("m9").apply { payType = ShopMaterial.PAY_TYPE_CHARGE; permissionId = "m9" })
        idleUntil { page.supportFragmentManager.findFragmentByTag("SubscribeDialog") != null }
        val dialog = page.supportFragmentManager.findFragmentByTag("SubscribeDialog") as BaseSubscribeDialog
        // Runs whatever the dialog posted to the main looper before its list is read.
        ShadowLooper.idleMainLooper()
        val list = dialog.requireView().findViewById<RecyclerView>(com.renvozo.chic.subscribe.R.id.rv_subscribe)
        // Two items, one for each product billing was started with.
        assertEquals(2, list.adapter!!.itemCount)

        // Its agreement link opens the agreement page; its auto-renewal link explains the renewal.
        val privacy = dialog.requireView().findViewById<TextView>(com.renvozo.chic.subscribe.R.id.tv_privacy)
        val text = privacy.text as Spanned
        // Sorted by where each link starts in the text, so first is the earlier link (the
        // agreement) and last the later one (the auto-renewal).
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        links.first().onClick(privacy)
        val agreement = shadowOf(page).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, agreement.component?.className)
        // The agreement opens as another WebViewActivity, whose init_url extra is the protocol URL
        // string resource.
        assertEquals(app.getString(R.string.chic_privacy_user_protocol_url), agreement.getStringExtra("init_url"))
        links.last().onClick(privacy)
        ShadowLooper.idleMainLooper()
        assertTrue(page.supportFragmentManager.findFragmentByTag("AutoSubscribeDialog") != null)
    }
}
