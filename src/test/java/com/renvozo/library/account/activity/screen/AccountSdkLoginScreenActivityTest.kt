/*
 * Tests the half-screen login panel, AccountSdkLoginScreenActivity, and which page it opens for
 * each device state. It opens SMS input by default, one-tap with a prefetched SIM number, the
 * recent page after a logout, and the SSO page for a sibling app's account. Started through
 * startPlatformLogin, it opens the platform page. openPanel goes through AccountLoginUtil.login
 * and builds the panel from the intent that call started. page reads the child page inside the SMS
 * panel, so it works only while that panel is the body. requestCode ticks the agreement, asks for
 * a code and waits for the code page. Login results come from the rule's server, whose issued
 * codes and uids the tests read back.
 */
package com.renvozo.library.account.activity.screen

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.utils.account.AccountLoginListener
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountActivityStack
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.screen.fragment.PlatformLoginFragment
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment
import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment
import com.renvozo.library.account.activity.screen.fragment.ScreenSsoFragment
import com.renvozo.library.account.activity.screen.fragment.SmsLoginFragment
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.OperatorInfoFactory
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.MaskUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.logInFirstRecentAccount
import com.renvozo.library.account.loggedOutHistoryAccount
import com.renvozo.library.account.waitFor
import com.renvozo.library.account.widget.AccountVerifyCodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkLoginScreenActivityTest {
    @get:Rule
    val api = AccountApiRule()

    @Before
    fun setUp() {
        api.initAgreed()
    }

    private fun openPanel(): AccountSdkLoginScreenActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The callback is null here; the started intent is taken from the caller's shadow on the
        // next line.
        AccountLoginUtil.login(caller, true, null)
        val started = shadowOf(caller).nextStartedActivity
        assertEquals(AccountSdkLoginScreenActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(AccountSdkLoginScreenActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    /**
     * The cast throws if the body is another panel, so call this only while the SMS panel is
     * shown.
     */
    private fun AccountSdkLoginScreenActivity.page() =
        (supportFragmentManager.findFragmentById(R.id.ll_login) as SmsLoginFragment)
            .childFragmentManager.findFragmentById(R.id.fragment_content)

    /**
     * Returns once the verify page has replaced the input page, which happens only after the
     * server accepts the request.
     */
    private fun AccountSdkLoginScreenActivity.requestCode(phone: String) {
        findViewById<View>(R.id.chb_agree_rule).performClick()
        findViewById<EditText>(R.id.et_login_phone).setText(phone)
        findViewById<View>(R.id.btn_login_get_sms).performClick()
        waitFor { page() is NewAccountSdkSmsVerifyFragment }
    }

    @Test
    fun halfScreenSmsLoginLogsIn() {
        val screen = openPanel()
        assertTrue(screen.page() is NewAccountSdkSmsInputFragment)
        assertFalse(AccountSdkFacade.isLogin())

        screen.requestCode("13800138001")
        val code = api.server.sentCode("86", "13800138001")!!
        // Entering the issued code into the code view logs in without a button tap, and success
        // finishes the panel.
        screen.findViewById<AccountVerifyCodeView>(R.id.verify_code).editText.setText(code)
        waitFor { AccountSdkFacade.isLogin() }
        assertEquals("13800138001", AccountSdkFacade.getUserInfo(false).phone)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun backFromTheCodePageReturnsToThePhoneThenCloseEndsThePanel() {
        val screen = openPanel()
        screen.requestCode("13800138002")
        // Back is sent to the activity as a key event, the path a hardware back key takes.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // The code page asks first: waiting for the code is given up only on its confirmation.
        assertTrue(screen.page() is NewAccountSdkSmsVerifyFragment)
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.page() is NewAccountSdkSmsInputFragment)
        assertFalse(screen.isFinishing)

        // With the input page showing, the left icon closes the whole panel.
        screen.findViewById<View>(R.id.iv_left).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        assertFalse(AccountSdkFacade.isLogin())
    }

    @Test
    fun closingThePanelUnloggedTellsTheCallerItFailed() {
        // Login pages that earlier tests left open (never destroyed) would count as still open.
        (AccountActivityStack::class.java.getDeclaredField("stacks").apply { isAccessible = true }.get(AccountActivityStack) as HashMap<*, *>).clear()
        // Records the callback calls in order, so the test can check for exactly one failure and
        // no success.
        val results = mutableListOf<String>()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        AccountLoginUtil.login(caller, true, object : AccountLoginUtil.LoginCallback() {
            override fun onSuccess(type: Int) {
                results.add("success")
            }

            override fun onFailure() {
                results.add("failure")
            }
        })
        // The controller is kept so the panel can be taken through pause, stop and destroy; the
        // assertion comes after destroy, so a result reported during teardown is counted.
        val panel = Robolectric.buildActivity(AccountSdkLoginScreenActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        panel.get().findViewById<View>(R.id.iv_left).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        panel.pause().stop().destroy()
        assertEquals(listOf("failure"), results)
    }

    @Test
    fun halfScreenPlatformPageLogsInWithWeibo() {
        AccountSdkFacade.setLoginHandler(AccountLoginListener())
        AccountSdkFacade.setSupportedPlatforms(AccountSdkPlatform.GOOGLE, AccountSdkPlatform.EMAIL, AccountSdkPlatform.YY_LIVE, AccountSdkPlatform.HUAWEI)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        AccountSdkLoginRouter.startPlatformLogin(caller, LoginSession(LoginBuilder(UI.HALF_SCREEN)), null)
        val screen = Robolectric.buildActivity(AccountSdkLoginScreenActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.ll_login) is PlatformLoginFragment)
        screen.findViewById<View>(R.id.chb_agree_rule).performClick()
        // Installing a package named com.sina.weibo makes the weibo row hand off to that app,
        // which the intent's package confirms below.
        shadowOf(screen.packageManager).installPackage(PackageInfo().apply { packageName = "com.sina.weibo" })

        val rows = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // at 1080 by 1000 before row 1 can be clicked.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1000)
        rows.getChildAt(1).performClick()
        val sso = shadowOf(screen).nextStartedActivityForResult
        assertEquals("com.sina.weibo", sso.intent.`package`)
        // Feeds the SSO app's reply back as an OK result carrying a token, an expiry and a user
        // id; the panel logs in with them and the server answers with uid 100001.
        shadowOf(screen).receiveResult(sso.intent, Activity.RESULT_OK,
            Intent().putExtra("access_token", "weibo-user-4").putExtra("expires_in", "3600").putExtra("uid", "4"))
        waitFor { AccountSdkFacade.isLogin() }
        assertEquals("100001", AccountSdkFacade.getUid())
    }

    @Test
    fun simNumberOpensTheOneTapPageWhichLogsIn() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            setSimOperator("46000")
            setLine1Number("13912345678")
        }
        // The CMCC prefetch reads the number from the shadow, and that number is what opens the
        // panel on QuickLoginFragment.
        OperatorInfoFactory.obtain(MobileOperator.CMCC).prefetchPhone(app, 0, 0)
        val screen = openPanel()
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.ll_login) is QuickLoginFragment)
        // Masking keeps the first three and last three of the eleven digits: 13912345678 shows as
        // 139*****678.
        assertEquals("139*****678", screen.findViewById<TextView>(R.id.tv_login_quick_number).text.toString())

        screen.findViewById<View>(R.id.chb_agree_rule).performClick()
        screen.findViewById<View>(R.id.btn_login_quick).performClick()
        waitFor { AccountSdkFacade.isLogin() }
        assertEquals("13912345678", AccountSdkFacade.getUserInfo(false).phone)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun afterALogoutThePanelOpensOnTheRecentPageWhichLogsTheAccountIn() {
        // The helper leaves a logged-out account in history and returns its uid for the final
        // check.
        val uid = loggedOutHistoryAccount()
        val screen = openPanel()
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.ll_login) is RecentLoginFragment)
        logInFirstRecentAccount(screen, uid)
    }

    @Test
    fun aSiblingsLoginOpensTheSsoPageWhichLogsIn() {
        val app = RuntimeEnvironment.getApplication()
        // The server records a login for the sibling package and client and returns its access
        // token.
        val token = api.server.siblingLogin("com.renvozo.sibling", "client-9", "Sibling")
        // The account type is the sibling's package; the client id and token are stored masked
        // with MaskUtil.
        AccountManager.get(app).addAccountExplicitly(Account("Sibling", "com.renvozo.sibling"), null, Bundle().apply {
            putString("client_id", MaskUtil.mask("client-9", true))
            putString("access_token", MaskUtil.mask(token, true))
        })
        AccountSdkLoginSsoUtil.requestSsoLoginData(app)
        // The SSO data arrives asynchronously, so the test waits until currentBean is set.
        waitFor { AccountSdkLoginSsoUtil.currentBean != null }
        try {
            // With history on, AccountLoginUtil.login lists the sibling on the recent page; without it the router opens the SSO page.
            val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
            AccountSdkLoginRouter.startLogin(caller, LoginSession(LoginBuilder(UI.HALF_SCREEN)).apply { isEnableHistory = false })
            val screen = Robolectric.buildActivity(AccountSdkLoginScreenActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(screen.supportFragmentManager.findFragmentById(R.id.ll_login) is ScreenSsoFragment)
            // The page names the account as the server knows it, User100001, not by the device
            // account name Sibling.
            assertEquals("User100001", screen.findViewById<TextView>(R.id.tv_login_name).text.toString())
            screen.findViewById<View>(R.id.chb_agree_rule).performClick()
            screen.findViewById<View>(R.id.btn_login_sso).performClick()
            waitFor { AccountSdkFacade.isLogin() }
            assertEquals("100001", AccountSdkFacade.getUid())
        } finally {
            // The SSO data lives on AccountSdkLoginSsoUtil, not on the test, so clearing it in
            // finally keeps later tests from opening the SSO page even if this one fails.
            AccountSdkLoginSsoUtil.setDataList(null)
        }
    }
}
