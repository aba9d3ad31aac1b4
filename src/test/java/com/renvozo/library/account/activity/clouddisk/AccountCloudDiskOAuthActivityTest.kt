/*
 * Checks cloud-disk authorization for a user who is already signed in but has no phone. The test
 * stores a login with an empty phone, opens the one-key screen, follows its hand-over to the SMS
 * screen and authorizes there. DiskModel stands in for the business. sendSmsVerifyCode stores a
 * fixed code under a key made of token, area code and phone, and oauthLoginWithVerifyCode checks
 * entries against it. The test can therefore see which token and number were used, and whether a
 * wrong code was refused.
 */
package com.renvozo.library.account.activity.clouddisk

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.clouddisk.oauth.CloudDiskOAuthModel
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.event.AccountLiveEvent
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.library.account.util.login.CloudDiskLoginSession
import com.renvozo.library.account.waitFor
import org.junit.Assert.assertEquals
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
class AccountCloudDiskOAuthActivityTest {
    @get:Rule
    val api = AccountApiRule()

    /** The cloud-disk business's authorization by SMS, as the business hands its class in. */
    class DiskModel : CloudDiskOAuthModel() {
        override suspend fun requestOAuth(accessToken: String) = OAuthResult(-1, "unused")

        override suspend fun sendSmsVerifyCode(accessToken: String, areaCode: String, phoneNum: String): OAuthResult {
            // The key joins token, area code and phone with slashes. Every send stores 1234, so
            // the test knows the right code without a server.
            sent["$accessToken/$areaCode/$phoneNum"] = "1234"
            return OAuthResult(0, null)
        }

        override suspend fun oauthLoginWithVerifyCode(
            accessToken: String, areaCode: String, phoneNum: String, verifyCode: String
        ): OAuthResult {
            // A code that differs from the stored one, or a key never sent, returns 1 with the
            // message the screen then shows as a toast. Nothing is added to authorized in that
            // case.
            if (sent["$accessToken/$areaCode/$phoneNum"] != verifyCode) return OAuthResult(1, "验证码错误")
            authorized += accessToken
            return OAuthResult(0, null)
        }

        companion object {
            /**
             * Both maps live in the companion because the session holds the class, so they are
             * shared across instances. The test clears both before use.
             */
            val sent = HashMap<String, String>()
            val authorized = ArrayList<String>()
        }
    }

    @Test
    fun signedInUserWithoutPhoneAuthorizesBySms() {
        val app = RuntimeEnvironment.getApplication()
        api.initAgreed()
        DiskModel.sent.clear()
        DiskModel.authorized.clear()
        val login = AccountSdkLoginConnectBean()
        login.uid = "1001"
        login.access_token = "token-1"
        // The phone is empty in user_ex, which is the case where the one-key screen hands over to
        // SMS.
        login.user_ex = """{"id":1001,"screen_name":"Ann","phone":""}"""
        // The login is saved under the facade's session token, so the screens see a user signed in
        // with access token token-1.
        AppInfoUtil.saveLoginConnectBean(login, AccountSdkFacade.getSessionToken())

        // The business opens the one-key authorization; with no bound phone it hands over to the SMS screen.
        val start = Intent(app, AccountCloudDiskOAuthActivity::class.java)
            .putExtra("login_session", CloudDiskLoginSession(DiskModel::class.java))
        val oauth = Robolectric.buildActivity(AccountCloudDiskOAuthActivity::class.java, start).setup().get()
        assertTrue(oauth.isFinishing)
        val next = shadowOf(oauth).nextStartedActivity
        assertEquals(AccountCloudDiskOAuthSMSActivity::class.java.name, next.component!!.className)

        val sms = Robolectric.buildActivity(AccountCloudDiskOAuthSMSActivity::class.java, next).setup().get()
        sms.findViewById<View>(R.id.chb_agree_rule).performClick()
        sms.findViewById<EditText>(R.id.et_login_phone_num).setText("13800138000")
        sms.findViewById<View>(R.id.btn_login_get_sms).performClick()
        waitFor { DiskModel.sent.isNotEmpty() }
        // There was exactly one send, keyed by the saved access token, area code 86 and the typed
        // phone.
        assertEquals(setOf("token-1/86/13800138000"), DiskModel.sent.keys)

        // 4321 differs from the stored 1234, so the model refuses it and nothing is authorized.
        sms.findViewById<EditText>(R.id.et_login_phone_password).setText("4321")
        sms.findViewById<View>(R.id.btn_login_quick).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertTrue(DiskModel.authorized.isEmpty())

        sms.findViewById<EditText>(R.id.et_login_phone_password).setText("1234")
        sms.findViewById<View>(R.id.btn_login_quick).performClick()
        // The business hears of it as event 18 from this screen.
        waitFor { ((AccountSdkFacade.getAccountEventBus().value as AccountLiveEvent).any as? CloudDiskEvent)?.activity === sms }
        // The wait above matches on this screen's activity, so an older event still on the bus
        // cannot satisfy it.
        assertEquals(18, (AccountSdkFacade.getAccountEventBus().value as AccountLiveEvent).eventId)
        assertEquals(listOf("token-1"), DiskModel.authorized)
    }
}
