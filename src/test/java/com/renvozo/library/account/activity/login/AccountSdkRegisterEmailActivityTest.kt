/*
 * Tests email registration from the email login screen, through captcha and email verification, to
 * a logged-in session. setUp sets up ContextHolder and the SDK. openRegister saves an earlier
 * email login so the login opens the email screen, presses its register button, builds the
 * register screen, ticks the agreement box and drains the activities already started for result.
 * fill types an email and a password and presses register. One test follows a valid registration
 * through the captcha, the verify dialog, a wrong code and a resend. The other checks the refusals
 * that stop before the captcha.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil
import com.renvozo.library.account.waitFor
import com.renvozo.library.account.widget.AccountVerifyCodeView
import com.renvozo.library.util.context.holder.ContextHolder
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkRegisterEmailActivityTest {
    @get:Rule
    val api = AccountApiRule()

    @Before
    fun setUp() {
        // ContextHolder is set with the application before the SDK is set up.
        ContextHolder.init(RuntimeEnvironment.getApplication())
        api.initAgreed()
    }

    /** The email login screen's register link opens the register screen, agreed to the rules. */
    private fun openRegister(): AccountSdkRegisterEmailActivity {
        val user = AccountSdkJsonUtil.fromJson("""{"id":100009,"email":"old@example.com"}""", AccountUserBean::class.java)
        // A history entry typed "email" leads the login to the email screen. Its address differs
        // from the one each test registers.
        AccountSdkUserHistoryUtil.saveHistory(user, "email", null)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AccountLoginUtil.login(host, false, null)
        val login = Robolectric.buildActivity(AccountSdkLoginEmailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        login.findViewById<View>(R.id.btn_register).performClick()
        // The register screen is read from the plain started-activity queue, not the for-result
        // one.
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(AccountSdkRegisterEmailActivity::class.java.name, intent.component!!.className)
        val register = Robolectric.buildActivity(AccountSdkRegisterEmailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        register.findViewById<View>(R.id.chb_agree_rule).performClick()
        // The screens opened so far are on record too: only what the register screen opens is left.
        while (shadowOf(register).nextStartedActivityForResult != null) {
        }
        return register
    }

    private fun fill(register: Activity, email: String, password: String) {
        register.findViewById<EditText>(R.id.et_register_email).setText(email)
        register.findViewById<EditText>(R.id.et_register_email_password).setText(password)
        // fill does not wait after the click; callers idle or wait before they check anything.
        register.findViewById<View>(R.id.btn_register_email).performClick()
    }

    @Test
    fun newEmailRegistersWithTheEmailedCodeAndLogsIn() {
        val register = openRegister()
        // "secret12" has 8 characters mixing letters and digits. It passes both the local check
        // that refuses "abc12" and the server's check that refuses "12345678" as too weak.
        fill(register, "new@example.com", "secret12")

        // The captcha page opens once the password passed the server's check; it hands back a token.
        waitFor { shadowOf(register).peekNextStartedActivityForResult() != null }
        val captcha = shadowOf(register).nextStartedActivityForResult
        assertEquals(AccountSdkWebViewActivity::class.java.name, captcha.intent.component!!.className)
        // The captcha page hands its token back under "ResultToken", and receiving it lets the
        // registration go on.
        shadowOf(register).receiveResult(captcha.intent, Activity.RESULT_OK, Intent().putExtra("ResultToken", "captcha-1"))

        // The new email must be verified: the dialog sends the code and opens the verify screen.
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The verify screen is started for result from the register screen, so it is taken from
        // that queue. No login has happened yet at this point.
        waitFor { shadowOf(register).peekNextStartedActivityForResult() != null }
        val verifyIntent = shadowOf(register).nextStartedActivityForResult.intent
        assertEquals(AccountSdkVerifyEmailActivity::class.java.name, verifyIntent.component!!.className)
        assertFalse(AccountSdkFacade.isLogin())

        // The verify screen is built from the recorded intent, so it gets the same extras the
        // register screen set.
        val verify = Robolectric.buildActivity(AccountSdkVerifyEmailActivity::class.java, verifyIntent).setup().get()
        val codeInput = verify.findViewById<AccountVerifyCodeView>(R.id.account_verify_code_view).editText
        val hint = verify.findViewById<TextView>(R.id.tv_error_hint)
        val resend = verify.findViewById<TextView>(R.id.tv_login_email_verify_time)

        // A wrong code is refused with a hint, and a new code can be asked for at once; it clears the hint.
        codeInput.setText(if (api.server.sentEmailCode("new@example.com") == "0000") "1111" else "0000")
        waitFor { hint.text.toString() == "Wrong verification code" }
        assertFalse(AccountSdkFacade.isLogin())
        // Resend is clickable right after the wrong code. After a resend the hint is cleared and
        // resend stops being clickable.
        assertTrue(resend.isClickable)
        resend.performClick()
        waitFor { hint.text.isEmpty() && !resend.isClickable }

        // The code is read again after the resend, so it is the one the resend sent.
        codeInput.setText(api.server.sentEmailCode("new@example.com"))
        waitFor { AccountSdkFacade.isLogin() }
        // A correct code logs in and finishes the verify screen.
        assertTrue(verify.isFinishing)
    }

    @Test
    fun badEmailOrShortPasswordIsRefusedBeforeAnyRequest() {
        val register = openRegister()
        fill(register, "not-an-email", "secret12")
        // The bad email is refused right away: the toast is there without any idling.
        assertEquals(register.getString(R.string.accountsdk_login_email_error), ShadowToast.getTextOfLatestToast())

        fill(register, "new@example.com", "abc12")
        // Idled so that any request the short password triggered would have run; the next check
        // shows nothing was started.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(register).peekNextStartedActivityForResult())

        // A long enough password of digits only is refused by the server as too weak.
        fill(register, "new@example.com", "12345678")
        // The digits-only password passes the local length check, so the refusal comes back as the
        // server's toast, and no captcha is started.
        waitFor { ShadowToast.getTextOfLatestToast() == "The password is too weak" }
        assertNull(shadowOf(register).peekNextStartedActivityForResult())
    }
}
