/*
 * Follows a paid capsule capture through the confirm page. A logged-in account and a products file
 * are set up, then the camera opens on a charge material, and the shutter's capture waits
 * unrecorded on the confirm fragment. Leaving through the retain dialog deletes the capture's
 * file. A second capture goes through Join VIP, the subscription dialog's single product and an
 * approved payment, after which the same button records the capture. The reset before and after
 * clears the camera state, the subscription server, the cached subscription and the products
 * system property, which otherwise would outlive the test in the JVM.
 */
package com.renvozo.chic.basecamera.fragment

import android.app.Application
import android.os.Looper
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.viewmodel.ChicConfirmInfoModel
import com.renvozo.chic.capsulecamera.config.CapsuleCameraConfigFactory
import com.renvozo.chic.room.entity.ShopMaterial
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.subscribe.dialog.BaseSubscribeDialog
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.widget.camerabutton.BaseCameraButton
import com.renvozo.library.mtsub.core.net.SubscriptionServerStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaidCaptureConfirmTest {

    @Before @After
    fun reset() {
        CameraTypeScreen.reset()
        SubscriptionServerStandIn.reset()
        SubscribeCache.clear()
        System.clearProperty("chic.sub.products")
    }

    /**
     * A paid material's capture is not recorded: it waits on the confirm page. Back asks whether to
     * leave without VIP, and leaving deletes the capture; Join VIP asks for the subscription, and
     * once the store approves the payment (only the test's own call does) the button keeps it. The
     * subscription server offers the products of the file that the setting chic.sub.products names, as in a run.
     */
    @Test
    fun aPaidCaptureWaitsOnTheConfirmPageUntilTheUserJoinsVipOrLeaves() {
        // A saved login, uid 1001 with token-1, stored under the account facade's session token.
        AppInfoUtil.saveLoginConnectBean(AccountSdkLoginConnectBean().apply {
            uid = "1001"
            access_token = "token-1"
        }, AccountSdkFacade.getSessionToken())
        MTSubHelper.init(RuntimeEnvironment.getApplication())
        // The products file lists one product, vip.month of type 2, which is why the subscription
        // list later holds exactly one item.
        System.setProperty("chic.sub.products", File.createTempFile("products", ".json")
            .apply { writeText("""{"data":[{"product_id":"vip.month","product_type":2}]}""") }.path)
        // The capsule config factory is registered as the owner; a charge pay type and a
        // permission id make the material paid.
        val (camera, fragment) = CameraTypeScreen.open("capsule", CapsuleCameraConfigFactory(), "10008") {
            payType = ShopMaterial.PAY_TYPE_CHARGE
            permissionId = "perm.10008"
        }
        // The shutter is taken from waitForPreview because before the preview starts a click takes
        // nothing.
        CameraTypeScreen.waitForPreview(camera).simulateClick()
        // Waits until the confirm fragment is both visible and laid out; its confirm info carries
        // the capture's file path.
        val confirm = CameraTypeScreen.waitFor { fragment!!.getMediaConfirmFragmentIfExists()?.takeIf { it.isVisible && it.view != null } }
        val path = confirm.getConfirmInfo()!!.path
        assertTrue(File(path).length() > 0)
        // No confirm row in the database yet: the paid capture exists only as the file on the
        // confirm page.
        assertTrue(runBlocking { ChicConfirmInfoModel.queryAllChicConfirmInfo() }.isEmpty())

        val join = confirm.requireView().findViewById<MaterialButton>(R.id.btn_join_vip)
        assertEquals(camera.getString(R.string.join_chic_vip), join.text.toString())
        confirm.requireView().findViewById<android.view.View>(R.id.iv_back).performClick()
        val retain = ShadowDialog.getLatestDialog()
        assertEquals(camera.getString(R.string.media_confirm_retain_title),
            retain.findViewById<TextView>(R.id.tv_alert_title).text.toString())
        // The negative button leaves without VIP; the file's deletion is the sign that leaving
        // finished.
        retain.findViewById<TextView>(R.id.tv_alert_negative_button).performClick()
        // takeIf { it } turns false into null, so waitFor keeps polling until the file is gone.
        CameraTypeScreen.waitFor { (!File(path).exists()).takeIf { it } }
        assertFalse(confirm.isVisible)
        assertTrue(runBlocking { ChicConfirmInfoModel.queryAllChicConfirmInfo() }.isEmpty())

        // The next capture: Join VIP opens the subscription; once the store approves the payment
        // the button saves, and the capture is recorded.
        Thread.sleep(510)
        camera.findViewById<BaseCameraButton>(R.id.camera_button).simulateClick()
        // The same confirm fragment is shown again for the new capture, so the join button found
        // earlier is still the one to press.
        CameraTypeScreen.waitFor { confirm.takeIf { it.isVisible && it.getConfirmInfo() != null } }
        join.performClick()
        val dialog = CameraTypeScreen.waitFor { camera.supportFragmentManager.findFragmentByTag("SubscribeDialog") as? BaseSubscribeDialog }
        val products = dialog.requireView().findViewById<RecyclerView>(com.renvozo.chic.subscribe.R.id.rv_subscribe)
        // The RecyclerView is measured and laid out at 1080x1920 so it binds its view holders;
        // without a layout, findViewHolderForAdapterPosition returns null.
        products.measure(0, 0)
        products.layout(0, 0, 1080, 1920)
        assertEquals(1, products.adapter!!.itemCount)
        // The approval is set before the product click so the payment that click starts is
        // approved.
        SubscriptionServerStandIn.approveNextPayment()
        products.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The button's text switching to the save label shows the subscription took effect.
        CameraTypeScreen.waitFor { (join.text.toString() == camera.getString(R.string.video_theme_button_text_save)).takeIf { it } }
        val kept = confirm.getConfirmInfo()!!.path
        join.performClick()
        // The recorded row's path must equal the capture kept on the confirm page, so the paid
        // capture was saved rather than replaced.
        assertEquals(kept, CameraTypeScreen.waitFor { runBlocking { ChicConfirmInfoModel.queryAllChicConfirmInfo() }.firstOrNull() }.path)
    }
}
