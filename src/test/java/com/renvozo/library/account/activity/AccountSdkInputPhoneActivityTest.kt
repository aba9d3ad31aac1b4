/*
 * Robolectric tests of the help centre's phone look-ups against the local account API server of
 * AccountApiRule, with the SDK started as agreed before each test. openPhoneInput launches the
 * help centre and taps a quick tool. For the login and binding tools it first queries account
 * 100001, then builds the phone input screen. lookUp enters the phone, submits, types the SMS code
 * the server recorded into the verify screen, and builds the result screen from the intent that
 * screen starts. Each next screen is built by hand from the intent the previous one started, as
 * Robolectric only records started intents.
 */
package com.renvozo.library.account.activity

import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.waitFor
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.widget.AccountVerifyCodeView
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkInputPhoneActivityTest {
    @get:Rule
    val api = AccountApiRule()

    @Before
    fun setUp() {
        api.initAgreed()
    }

    /**
     * Sends a form POST straight to the server. Reading the whole response makes the call complete
     * before the test goes on, and an error status throws.
     */
    private fun post(path: String, form: String) {
        val connection = URL(api.url + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        connection.inputStream.use { it.readBytes() }
    }

    /** Opens the phone input of a look-up (the help centre's tool 0: login methods, 1: binding, 2: log-off result). */
    private fun openPhoneInput(tool: Int): AccountSdkInputPhoneActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AccountSdkHelpCenterActivity.launch(host, 2)
        val help = Robolectric.buildActivity(AccountSdkHelpCenterActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val tools = help.findViewById<RecyclerView>(R.id.rv_quick_tools)
        // The list is measured and laid out by hand so it has child views for getChildAt.
        tools.measure(0, 0)
        tools.layout(0, 0, 1080, 1920)
        tools.getChildAt(tool).performClick()
        var next = shadowOf(help).nextStartedActivity
        if (tool < 2) {
            // The login and binding look-ups ask for the account first.
            val query = Robolectric.buildActivity(AccountSdkLoginMethodActivity::class.java, next).setup().get()
            query.findViewById<EditText>(R.id.et_query_id).setText("100001")
            query.findViewById<View>(R.id.btn_query).performClick()
            next = shadowOf(query).nextStartedActivity
        }
        return Robolectric.buildActivity(AccountSdkInputPhoneActivity::class.java, next).setup().get()
    }

    /** Runs a look-up (tool as in openPhoneInput) for the phone through its screens. */
    private fun lookUp(tool: Int, phone: String): AccountSdkQueryResultActivity {
        val input = openPhoneInput(tool)
        val submit = input.findViewById<View>(R.id.btn_submit)
        // Submit stays disabled while the phone field is empty.
        assertTrue(!submit.isEnabled)
        input.findViewById<EditText>(R.id.et_login_phone_num).setText(phone)
        submit.performClick()
        // The submit's reply arrives later, so the test runs the looper until the next screen is
        // started.
        waitFor { shadowOf(input).peekNextStartedActivity() != null }

        val verify = Robolectric.buildActivity(AccountSdkVerifyPhoneActivity::class.java, shadowOf(input).nextStartedActivity).setup().get()
        // The mask is written out for phones that start with 138: 13800138000 shows as +86
        // 138*****000.
        assertEquals("A code was sent by SMS to +86 138*****" + phone.takeLast(3), verify.findViewById<TextView>(R.id.tv_sub_title).text.toString())
        // This is the server's code for +86 and this phone; entering it, with no button pressed,
        // is what moves verification on.
        verify.findViewById<AccountVerifyCodeView>(R.id.verify_code).editText.setText(api.server.sentCode("86", phone))
        waitFor { shadowOf(verify).peekNextStartedActivity() != null }
        assertTrue(verify.isFinishing)
        return Robolectric.buildActivity(AccountSdkQueryResultActivity::class.java, shadowOf(verify).nextStartedActivity).setup().get()
    }

    @Test
    fun phoneAndCodeLookUpTheAccountsLoginMethods() {
        // The phone's account, made by its first SMS login.
        post("/common/login_verify_code.json", "phone_cc=86&phone=13800138000")
        post("/oauth/access_token.json", "grant_type=phone_login_by_login_verify_code&phone_cc=86&phone=13800138000" +
                "&verify_code=" + api.server.sentCode("86", "13800138000"))

        val methods = lookUp(0, "13800138000").findViewById<ListView>(R.id.content_list).adapter
        assertEquals(1, methods.count)
        assertEquals("Phone: +86 13800138000", methods.getItem(0))
    }

    @Test
    fun bindingLookUpOfAPhoneWithoutAccountSaysSo() {
        val result = lookUp(1, "13800138001")
        assertEquals("No account uses this phone", result.findViewById<TextView>(R.id.tv_msg).text.toString())
    }

    @Test
    fun logOffLookUpOfAPhoneWithoutAccountSaysSo() {
        val result = lookUp(2, "13800138002")
        assertEquals("No account uses this phone", result.findViewById<TextView>(R.id.tv_msg).text.toString())
    }

    @Test
    fun anAreaCodePickedAfterThePhoneIsTheOneTheCodeGoesTo() {
        // The log-off tool goes straight to phone input, with the rule's default +86.
        val input = openPhoneInput(2)
        input.findViewById<EditText>(R.id.et_login_phone_num).setText("91234567")
        input.findViewById<View>(R.id.tv_login_phone_areacode).performClick()
        // The picker that the area-code tap started answers with Hong Kong, 852, after the phone
        // was typed.
        shadowOf(input).receiveResult(shadowOf(input).nextStartedActivity, Activity.RESULT_OK,
            Intent().putExtra("MOBILE_CODE_BEAN", AccountSdkMobileCodeBean("Hong Kong", "852")))
        input.findViewById<View>(R.id.btn_submit).performClick()
        waitFor { shadowOf(input).peekNextStartedActivity() != null }

        // The code went to 852, not the default 86, so an area code picked after the phone still
        // counts.
        assertTrue(api.server.sentCode("852", "91234567") != null)
    }
}
