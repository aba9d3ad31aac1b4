/*
 * Tests the full-screen SMS login, which shows its steps as fragments in one container: a phone
 * input page and a code verify page. setUp builds the activity directly with a full-screen
 * LoginSession and keeps its controller, and currentPage reads whichever fragment the container
 * holds at that moment. requestCode types a phone number and presses send; openCodePage also ticks
 * the agreement box and waits for the verify page. Most tests start there and read the code the
 * fake server recorded for country 86 and that number, then cover a login, an authorisation
 * dialog, a wrong code, going back, invalid numbers and help.
 */
package com.renvozo.library.account.activity.login

import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.waitFor
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.activity.help.AccountSdkFAQActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.fragment.AuthorizeDialogFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.LoginSession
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkLoginSmsActivityTest {
    @get:Rule
    val api = AccountApiRule()
    /**
     * Assigned in setUp before each test; every helper reaches the activity through it.
     */
    private lateinit var controller: ActivityController<AccountSdkLoginSmsActivity>

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        api.initAgreed()
        // The screen is started straight from an intent carrying the session, rather than through
        // the router the other login tests use.
        val intent = Intent(app, AccountSdkLoginSmsActivity::class.java)
            .putExtra("login_session", LoginSession(UI.FULL_SCREEN))
        controller = Robolectric.buildActivity(AccountSdkLoginSmsActivity::class.java, intent).setup()
    }

    /**
     * The lookup is by container id, so it returns whichever page is showing when it is called.
     */
    private fun currentPage() = controller.get().supportFragmentManager.findFragmentById(R.id.fragment_content)

    private fun requestCode(phone: String) {
        val activity = controller.get()
        activity.findViewById<EditText>(R.id.et_login_phone).setText(phone)
        activity.findViewById<android.view.View>(R.id.btn_login_get_sms).performClick()
        // Idled so work the click posted has run before the caller checks a toast or waits for a
        // page.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Ticks the agreement, asks a code for [phone] and waits for the code page. */
    private fun openCodePage(phone: String) {
        controller.get().findViewById<android.view.View>(R.id.chb_agree_rule).performClick()
        requestCode(phone)
        // The verify page replaces the input page only after the request, so the test waits for
        // it.
        waitFor { currentPage() is NewAccountSdkSmsVerifyFragment }
    }

    @Test
    fun phoneAndCodeLogIn() {
        val activity = controller.get()
        assertTrue(currentPage() is NewAccountSdkSmsInputFragment)
        assertFalse(AccountSdkFacade.isLogin())
        // The agreement box is ticked before the code is asked for.
        openCodePage("13800138000")

        // Gets the code the fake server sent for country 86 and this number; the !! ends the test
        // at once if no code was sent.
        val code = api.server.sentCode("86", "13800138000")!!
        val codeView = activity.findViewById<AccountVerifyCodeView>(R.id.verify_code)
        // No button is pressed: setting the code text is enough to submit it.
        codeView.editText.setText(code)
        waitFor { AccountSdkFacade.isLogin() }
        assertEquals("100001", AccountSdkFacade.getUid())
        assertEquals("13800138000", AccountSdkFacade.getUserInfo(false).phone)
        assertTrue(activity.isFinishing)
        // The code is used up.
        assertNull(api.server.sentCode("86", "13800138000"))
    }

    @Test
    fun aLoginThatNeedsAuthorizationAsksAndAgreeLogsIn() {
        val activity = controller.get()
        // Set before the code is requested, so the server's answer to the login asks for
        // authorisation.
        api.server.loginNeedsAuthorization = true
        openCodePage("13800138005")
        activity.findViewById<AccountVerifyCodeView>(R.id.verify_code).editText.setText(api.server.sentCode("86", "13800138005"))
        // The dialog is a fragment found by its tag. Its nickname names the account being
        // authorised, and no one is logged in until Agree is pressed.
        waitFor { activity.supportFragmentManager.findFragmentByTag("LoginAuthenticatorDialogFragment") != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("LoginAuthenticatorDialogFragment") as AuthorizeDialogFragment).requireView()
        assertEquals("User100001", dialog.findViewById<TextView>(R.id.tv_nick_name).text.toString())
        assertFalse(AccountSdkFacade.isLogin())
        dialog.findViewById<android.view.View>(R.id.tv_agree).performClick()
        waitFor { AccountSdkFacade.isLogin() }
        assertEquals("100001", AccountSdkFacade.getUid())
    }

    @Test
    fun aWrongCodeShowsTheServersMessageAndKeepsTheCodePage() {
        val activity = controller.get()
        openCodePage("13800138003")
        val code = api.server.sentCode("86", "13800138003")!!
        // Types whichever of 000000 and 111111 differs from the real code, so the code entered is
        // always wrong.
        activity.findViewById<AccountVerifyCodeView>(R.id.verify_code).editText.setText(if (code == "000000") "111111" else "000000")
        val hint = activity.findViewById<TextView>(R.id.tv_error_hint)
        waitFor { hint.text.toString() == "Wrong verification code" }
        assertFalse(AccountSdkFacade.isLogin())
        assertTrue(currentPage() is NewAccountSdkSmsVerifyFragment)
        // The server keeps the code after a wrong try, while a successful login uses it up.
        assertEquals(code, api.server.sentCode("86", "13800138003"))
    }

    @Test
    fun backFromTheCodePageAsksThenReturnsToThePhone() {
        val activity = controller.get()
        openCodePage("13800138004")
        // Back on the verify page first asks in a dialog and leaves the page in place. After the
        // positive button, idling lets the fragment change run, and the input page returns without
        // the activity finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(currentPage() is NewAccountSdkSmsVerifyFragment)
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(currentPage() is NewAccountSdkSmsInputFragment)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun emptyOrShortPhoneIsRefused() {
        controller.get().findViewById<android.view.View>(R.id.chb_agree_rule).performClick()
        // Both an empty number and a 7-digit one get the toast, and the server records no code for
        // either. The toast is reset each round so each assertion reads its own toast.
        for (phone in listOf("", "1380013")) {
            ShadowToast.reset()
            requestCode(phone)
            assertEquals("Enter a valid phone number", ShadowToast.getTextOfLatestToast())
            assertNull(api.server.sentCode("86", phone))
            assertTrue(currentPage() is NewAccountSdkSmsInputFragment)
        }
    }

    @Test
    fun helpOpensTheHelpCentreAndItsQuestions() {
        val topBar = controller.get().findViewById<android.view.ViewGroup>(R.id.accountsdk_login_top_bar)
        // The top bar's third child is the help button. Its intent carries a "from" extra of 2;
        // the 0 passed here is used only if the extra is absent.
        topBar.getChildAt(2).performClick()
        val help = shadowOf(controller.get()).nextStartedActivity
        assertEquals(2, help.getIntExtra("from", 0))
        val centre = Robolectric.buildActivity(AccountSdkHelpCenterActivity::class.java, help).setup().get()
        val faqs = centre.findViewById<RecyclerView>(R.id.rv_faq)
        faqs.measure(0, 0)
        // Laid out so the FAQ rows exist. The first row's title is carried over as the FAQ
        // screen's title.
        faqs.layout(0, 0, 1080, 1920)
        val first = faqs.getChildAt(0) as TextView
        assertEquals("Didn't get the SMS code?", first.text.toString())
        first.performClick()
        val faq = Robolectric.buildActivity(AccountSdkFAQActivity::class.java, shadowOf(centre).nextStartedActivity).setup().get()
        assertEquals("Didn't get the SMS code?", faq.findViewById<TextView>(R.id.tv_faq_title).text.toString())
    }
}
