/*
 * Drives the phone registration screen under Robolectric against the rule's server. Registration
 * runs from the register form to a verify screen started for result, where entering the code
 * completes sign-up and login; the screen's login link leads to the phone password login.
 * openRegister launches the screen from a blank host activity, ticks the agreement box and
 * discards whatever was started for result so far, so each test begins with an empty result queue.
 * submit fills in the phone and password and taps register. Every test relies on setUp calling
 * initAgreed before any screen opens.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.waitFor
import com.renvozo.library.account.widget.AccountVerifyCodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkRegisterPhoneActivityTest {
    @get:Rule
    val api = AccountApiRule()

    @Before
    fun setUp() {
        api.initAgreed()
    }

    private fun openRegister(): AccountSdkRegisterPhoneActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AccountSdkRegisterPhoneActivity.launchRegister(host, LoginSession(LoginBuilder(UI.HALF_SCREEN)))
        // launchRegister only starts an intent on the host; the screen itself is built here from
        // that captured intent, and reading nextStartedActivity consumes it.
        val register = Robolectric.buildActivity(AccountSdkRegisterPhoneActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Idling the main looper runs work the screen posted during setup before the test touches
        // its views.
        shadowOf(Looper.getMainLooper()).idle()
        // Ticking the box keeps later taps from stopping at the policy dialog that a login screen
        // shows while the box is unticked.
        register.findViewById<View>(R.id.chb_agree_rule).performClick()
        // Each read of nextStartedActivityForResult removes one entry, so the empty loop drains
        // the queue; afterwards peekNextStartedActivityForResult is non-null only for something a
        // later submit started.
        while (shadowOf(register).nextStartedActivityForResult != null) {
        }
        return register
    }

    private fun submit(register: Activity, phone: String, password: String) {
        register.findViewById<EditText>(R.id.et_register_phone_num).setText(phone)
        register.findViewById<EditText>(R.id.et_register_password).setText(password)
        register.findViewById<View>(R.id.btn_register).performClick()
    }

    @Test
    fun newPhoneRegistersWithItsCodeAndPasswordThenLogsInWithThePassword() {
        val register = openRegister()
        submit(register, "13800000001", "secret12")

        // The verify screen is started for result only after the server answers, so the test polls
        // instead of checking at once.
        waitFor { shadowOf(register).peekNextStartedActivityForResult() != null }
        val verify = Robolectric.buildActivity(AccountSdkVerifyPhoneActivity::class.java,
            shadowOf(register).nextStartedActivityForResult.intent).setup().get()
        assertFalse(AccountSdkFacade.isLogin())
        // sentCode returns the code the server issued for country code 86 and this number; typing
        // it finishes registration without tapping any button.
        verify.findViewById<AccountVerifyCodeView>(R.id.verify_code).editText.setText(api.server.sentCode("86", "13800000001"))
        waitFor { AccountSdkFacade.isLogin() }
        assertEquals("100001", AccountSdkFacade.getUid())

        // Logged out, the register screen's login link opens the phone login, which takes that password only.
        AccountSdkFacade.logoutDefault()
        // Reopening goes through openRegister again, so the box is ticked and the result queue is
        // empty.
        val again = openRegister()
        again.findViewById<View>(R.id.btn_login).performClick()
        val login = Robolectric.buildActivity(AccountSdkLoginPhoneActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<View>(R.id.chb_agree_rule).performClick()
        login.findViewById<EditText>(R.id.et_login_phone_num).setText("13800000001")
        val password = login.findViewById<EditText>(R.id.et_login_phone_password)
        // A wrong password is tried first, so the error toast and the still-logged-out state can
        // be checked before the right one.
        password.setText("secret13")
        login.findViewById<View>(R.id.btn_login).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Wrong phone or password" }
        assertFalse(AccountSdkFacade.isLogin())
        password.setText("secret12")
        login.findViewById<View>(R.id.btn_login).performClick()
        waitFor { AccountSdkFacade.isLogin() }
        assertEquals("100001", AccountSdkFacade.getUid())
        // A successful login finishes the login screen.
        assertTrue(login.isFinishing)
    }

    @Test
    fun shortPhoneOrPasswordIsRefusedBeforeAnyRequest() {
        val register = openRegister()
        submit(register, "1380000", "secret12")
        // No wait is needed: the 7-digit phone is refused on the click itself, before any request,
        // with the phone error string.
        assertEquals(register.getString(R.string.accountsdk_login_phone_error), ShadowToast.getTextOfLatestToast())

        // An 11-digit phone with the 5-character password abc12 is refused too, while the
        // 8-character secret12 was accepted in the first test.
        submit(register, "13800000001", "abc12")
        shadowOf(Looper.getMainLooper()).idle()
        // Together the two nulls show the refusal came before any request: no verify screen was
        // started and no code was issued for the number.
        assertNull(shadowOf(register).peekNextStartedActivityForResult())
        assertNull(api.server.sentCode("86", "13800000001"))
    }
}
