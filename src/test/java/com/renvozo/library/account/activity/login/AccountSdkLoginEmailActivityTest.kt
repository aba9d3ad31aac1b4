/*
 * Tests the email login screen and its help path. openEmailLogin is a top-level internal function
 * so other tests in the module can reuse it. It registers an email account on the fake server,
 * saves that account as the last login in the history, and lets AccountLoginUtil.login choose the
 * email screen from a host activity. One test logs in after the server has refused a wrong
 * password. The other goes from the top bar's help button through the help centre's quick tools to
 * the web page for a forgotten password.
 */
package com.renvozo.library.account.activity.login

import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.waitFor
import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * An account registered by email (ann@example.com, password secret1) was the last login: the app's
 * login opens the email login screen, returned once it has settled.
 */
internal fun openEmailLogin(api: AccountApiRule): AccountSdkLoginEmailActivity {
    // The server account and the saved history must agree: the history's email is what the screen
    // fills in, and the server checks the typed password against the one registered here.
    api.server.registerEmail("ann@example.com", "secret1")
    api.initAgreed()
    val user = AccountSdkJsonUtil.fromJson("""{"id":100001,"email":"ann@example.com"}""", AccountUserBean::class.java)
    // The history entry, typed "email", is the only login state set up here, and the next assert
    // expects the router to open the email screen from it.
    AccountSdkUserHistoryUtil.saveHistory(user, "email", null)

    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    AccountLoginUtil.login(host, false, null)
    val intent = shadowOf(host).nextStartedActivity
    assertEquals(AccountSdkLoginEmailActivity::class.java.name, intent.component!!.className)

    val activity = Robolectric.buildActivity(AccountSdkLoginEmailActivity::class.java, intent).setup().get()
    // Idled so the screen's posted work has run before the caller reads its fields.
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkLoginEmailActivityTest {
    @get:Rule
    val api = AccountApiRule()

    @Test
    fun lastEmailLoginOpensEmailLoginWhichLogsInWithThePassword() {
        val activity = openEmailLogin(api)
        // The email field comes filled in from the saved history, so the test types only the
        // password.
        assertEquals("ann@example.com", activity.findViewById<EditText>(R.id.et_login_email).text.toString())
        activity.findViewById<android.view.View>(R.id.chb_agree_rule).performClick()
        val password = activity.findViewById<EditText>(R.id.et_login_email_password)
        val login = activity.findViewById<android.view.View>(R.id.btn_login_email)

        // A wrong password is refused by the server; the screen stays and says why.
        password.setText("secret2")
        login.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Wrong email or password" }
        assertFalse(AccountSdkFacade.isLogin())

        // The same screen is reused: a refused attempt leaves it usable, and the right password
        // then logs in as id 100001, the id in the history entry, and finishes the screen.
        password.setText("secret1")
        login.performClick()
        waitFor { AccountSdkFacade.isLogin() }
        assertEquals("100001", AccountSdkFacade.getUid())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun helpCentresForgotPasswordOpensTheForgetPageForTheEmail() {
        val activity = openEmailLogin(api)
        // The top bar's third child is taken as the help button; if the bar's children are
        // reordered, this lookup breaks.
        activity.findViewById<ViewGroup>(R.id.accountsdk_login_top_bar).getChildAt(2).performClick()
        val help = Robolectric.buildActivity(AccountSdkHelpCenterActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val tools = help.findViewById<RecyclerView>(R.id.rv_quick_tools)
        // A RecyclerView creates no child rows until it is measured and laid out, so without these
        // two calls getChildAt(3) returns null.
        tools.measure(0, 0)
        tools.layout(0, 0, 1080, 1920)
        val forgot = tools.getChildAt(3) as TextView
        assertEquals(help.getString(R.string.accountsdk_login_forget_password), forgot.text.toString())
        forgot.performClick()

        val page = Robolectric.buildActivity(AccountSdkWebViewActivity::class.java, shadowOf(help).nextStartedActivity).setup().get()
        // The web page adds its WebView as the first child of the content view, so the view is
        // reached by position rather than by id.
        val web = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // The page loads once the sign-in web UI is unpacked from its archive in assets.
        waitFor { shadowOf(web).lastLoadedUrl != null }
        val url = shadowOf(web).lastLoadedUrl
        // The @ in the email is percent-encoded as %40 in the fragment's query. The URL is a local
        // file, and its path is read back to check that the unpacked index page contains script
        // that reads location.hash.
        assertTrue(url, url.endsWith("index.html#/client/dispatch?action=forget&email=ann%40example.com"))
        assertTrue(File(Uri.parse(url).path!!).readText().contains("location.hash"))
    }
}
