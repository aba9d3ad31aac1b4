/*
 * Checks binding a phone by SMS code on the bind screen that a platform login opens when the test
 * server asks for a phone. openBindScreen logs a Facebook token in and replays the started intent.
 * bindScreenFor then types the phone, asks for a code, waits for the verify fragment and enters
 * the code the test server recorded. No confirm button is clicked after that. The tests cover a
 * successful bind, a phone another account owns, closing a required bind, skipping a suggested
 * one, and a signed-in user binding in the half-screen dialog.
 */
package com.renvozo.library.account.activity.bind

import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.waitFor
import android.app.Application
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity
import com.renvozo.library.account.activity.screen.fragment.SmsBindFragment
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.account.widget.AccountSdkBoundPhoneDialog
import com.renvozo.library.account.widget.AccountVerifyCodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkBindActivityTest {
    @get:Rule
    val api = AccountApiRule()

    /** A platform login of [user] that is asked for a phone, up to the bind screen. */
    private fun openBindScreen(host: FragmentActivity, user: String): AccountSdkBindActivity {
        shadowOf(host).clearNextStartedActivities()
        val token = PlatformToken()
        token.accessToken = user
        AccountSdkFacade.loginWithThirdPartyToken(host, token, AccountSdkPlatform.FACEBOOK)
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AccountSdkBindActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AccountSdkBindActivity::class.java, intent).setup().get()
    }

    /** A platform login of [user] that needs a phone, up to the bind screen, and the code sent for [phone]. */
    private fun bindScreenFor(host: FragmentActivity, user: String, phone: String): AccountSdkBindActivity {
        val bind = openBindScreen(host, user)
        bind.findViewById<EditText>(R.id.et_login_phone).setText(phone)
        bind.findViewById<android.view.View>(R.id.btn_login_get_sms).performClick()
        // The verify fragment takes fragment_content after the code request, and the code field is
        // looked up only after that swap.
        waitFor { bind.supportFragmentManager.findFragmentById(R.id.fragment_content) is NewAccountSdkSmsVerifyFragment }
        // sentCode gives the code the test server recorded for area code 86 and this phone. The !!
        // fails the test at once if none was sent. Nothing is clicked after typing, so the bind
        // must follow from the code being entered.
        bind.findViewById<AccountVerifyCodeView>(R.id.verify_code).editText.setText(api.server.sentCode("86", phone)!!)
        return bind
    }

    private fun start(): FragmentActivity {
        api.initAgreed()
        api.server.platformLoginNeedsPhone = true
        return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @Test
    fun platformLoginNeedingAPhoneBindsItWithTheSmsCode() {
        val host = start()
        val bind = bindScreenFor(host, "facebook-user-9", "13900139000")
        waitFor { AccountSdkFacade.isLogin() }
        // 100001 is the uid of this first account. The next test expects it to stay current.
        assertEquals("100001", AccountSdkFacade.getUid())
        assertEquals("13900139000", AccountSdkFacade.getUserInfo(false).phone)
        assertTrue(bind.isFinishing)
    }

    @Test
    fun aPhoneOfAnotherAccountIsNotBound() {
        val host = start()
        val first = bindScreenFor(host, "facebook-user-9", "13900139000")
        // The first account binds 13900139000 and finishes before the second login asks for the
        // same phone.
        waitFor { first.isFinishing }

        // A second platform account asks for the same phone: the screen shows whose it is.
        val bind = bindScreenFor(host, "facebook-user-10", "13900139000")
        waitFor { ShadowDialog.getLatestDialog() is AccountSdkBoundPhoneDialog }
        // The uid is still the first account's 100001, so the refused bind did not sign the second
        // account in.
        assertEquals("100001", AccountSdkFacade.getUid())
        assertFalse(bind.isFinishing)
    }

    @Test
    fun aRequiredBindClosedLeavesTheUserSignedOutAndASuggestedOneMayBeSkipped() {
        val host = start()
        val required = openBindScreen(host, "facebook-user-12")
        // Back on a required bind finishes the screen and leaves no one signed in. Both are
        // checked straight after, without waiting.
        required.onBackPressed()
        assertTrue(required.isFinishing)
        assertFalse(AccountSdkFacade.isLogin())

        api.server.platformLoginNeedsPhone = false
        api.server.platformLoginSuggestsPhone = true
        // The same user logs in again, now with only a suggested bind, so the skip button is
        // offered and skipping completes the login.
        val suggested = openBindScreen(host, "facebook-user-12")
        suggested.findViewById<android.view.View>(R.id.btn_skip_bind).performClick()
        waitFor { AccountSdkFacade.isLogin() }
        assertTrue(suggested.isFinishing)
    }

    @Test
    fun aSignedInUserWithoutASimNumberBindsBySmsInTheHalfScreenDialog() {
        val host = start()
        // Need is turned off, so this login ends without a bind screen. No SIM number is set up in
        // this class, and the bind flow is asserted to open the SMS dialog activity.
        api.server.platformLoginNeedsPhone = false
        val token = PlatformToken()
        token.accessToken = "facebook-user-11"
        AccountSdkFacade.loginWithThirdPartyToken(host, token, AccountSdkPlatform.FACEBOOK)
        waitFor { AccountSdkFacade.isLogin() }
        shadowOf(host).clearNextStartedActivities()
        AccountSdkFacade.startBindFlow(host, BindUIMode.CANCEL_AND_BIND, false, false)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AccountSdkBindPhoneDialogActivity::class.java.name, intent.component!!.className)
        val dialog = Robolectric.buildActivity(AccountSdkBindPhoneDialogActivity::class.java, intent).setup().get()

        // The SMS form is a SmsBindFragment in ll_login. Its own views and child fragment manager
        // are used because the verify fragment lives inside it, not in the activity.
        val sms = dialog.supportFragmentManager.findFragmentById(R.id.ll_login) as SmsBindFragment
        sms.requireView().findViewById<EditText>(R.id.et_login_phone).setText("13700137000")
        sms.requireView().findViewById<android.view.View>(R.id.btn_login_get_sms).performClick()
        waitFor { sms.childFragmentManager.findFragmentById(R.id.fragment_content) is NewAccountSdkSmsVerifyFragment }
        sms.requireView().findViewById<AccountVerifyCodeView>(R.id.verify_code).editText.setText(api.server.sentCode("86", "13700137000")!!)
        // Entering the code is enough. The dialog finishing and 13700137000 on the user show that
        // the bind went through.
        waitFor { dialog.isFinishing }
        assertEquals("13700137000", AccountSdkFacade.getUserInfo(false).phone)
    }
}
