/*
 * Checks the cloud-disk login when no carrier login is possible. The first screen finishes and
 * hands over to the SMS login screen, which signs in by code and then runs the business's
 * authorization. DiskModel is the class that the session carries, and its requestOAuth records
 * each access token in a shared list. The test compares that list with the facade's token after
 * login and reads the last event from the account event bus.
 */
package com.renvozo.library.account.activity.clouddisk

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.clouddisk.oauth.CloudDiskOAuthModel
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.event.AccountLiveEvent
import com.renvozo.library.account.util.login.CloudDiskLoginSession
import com.renvozo.library.account.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountCloudDiskLoginActivityTest {
    @get:Rule
    val api = AccountApiRule()

    /** The cloud-disk business's authorization, as the business hands its class in. */
    class DiskModel : CloudDiskOAuthModel() {
        // Records the token and reports result 0. The two SMS methods only answer -1 with
        // "unused".
        override suspend fun requestOAuth(accessToken: String): OAuthResult {
            authorized += accessToken
            return OAuthResult(0, null)
        }

        override suspend fun sendSmsVerifyCode(accessToken: String, areaCode: String, phoneNum: String) =
            OAuthResult(-1, "unused")

        override suspend fun oauthLoginWithVerifyCode(
            accessToken: String, areaCode: String, phoneNum: String, verifyCode: String
        ) = OAuthResult(-1, "unused")

        companion object {
            // The list lives in the companion because the session carries the class, not an
            // instance. The test clears it before use.
            val authorized = ArrayList<String>()
        }
    }

    @Test
    fun withoutCarrierSmsLoginAuthorizesTheNewSession() {
        val app = RuntimeEnvironment.getApplication()
        api.initAgreed()
        // The test server sends 4-digit codes here, so a 5-digit entry should be refused by the
        // screen.
        api.server.smsCodeDigits = 4
        DiskModel.authorized.clear()
        // The business opens the cloud-disk login with its session; with no carrier SIM it hands over to SMS login.
        val start = Intent(app, AccountCloudDiskLoginActivity::class.java)
            .putExtra("login_session", CloudDiskLoginSession(DiskModel::class.java))
        val quick = Robolectric.buildActivity(AccountCloudDiskLoginActivity::class.java, start).setup().get()
        assertTrue(quick.isFinishing)
        val next = shadowOf(quick).nextStartedActivity
        assertEquals(AccountCloudDiskLoginSMSActivity::class.java.name, next.component!!.className)

        val sms = Robolectric.buildActivity(AccountCloudDiskLoginSMSActivity::class.java, next).setup().get()
        sms.findViewById<View>(R.id.chb_agree_rule).performClick()
        sms.findViewById<EditText>(R.id.et_login_phone_num).setText("13800138000")
        sms.findViewById<View>(R.id.btn_login_get_sms).performClick()
        waitFor { api.server.sentCode("86", "13800138000") != null }
        val code = api.server.sentCode("86", "13800138000")!!

        // Only a 4-digit code is sent.
        sms.findViewById<EditText>(R.id.et_login_phone_password).setText(code + "0")
        sms.findViewById<View>(R.id.btn_login_quick).performClick()
        assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast())
        assertFalse(AccountSdkFacade.isLogin())

        sms.findViewById<EditText>(R.id.et_login_phone_password).setText(code)
        sms.findViewById<View>(R.id.btn_login_quick).performClick()
        waitFor { sms.isFinishing }
        assertTrue(AccountSdkFacade.isLogin())
        // There is exactly one authorization, with the access token the new session holds.
        assertEquals(listOf(AccountSdkFacade.getAccessToken()), DiskModel.authorized)
        val event = AccountSdkFacade.getAccountEventBus().value as AccountLiveEvent
        // The last event on the bus is 18, carrying a CloudDiskEvent whose isLogin is true.
        assertEquals(18, event.eventId)
        assertTrue((event.any as CloudDiskEvent).isLogin)
    }
}
