/*
 * Tests login through an account that a sibling app leaves in the system AccountManager.
 * siblingPublishes adds that account with a masked client id and access token, and asks
 * AccountSdkLoginSsoUtil to read it. login starts the router with history turned off. With a token
 * the fake server accepts, currentBean is set and the router opens the SSO screen. With a token it
 * rejects, currentBean stays null and the router opens SMS login. tearDown clears the util's data
 * list after each test.
 */
package com.renvozo.library.account.activity.login

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.R
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.MaskUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkLoginSsoActivityTest {
    @get:Rule
    val api = AccountApiRule()

    @After
    fun tearDown() {
        AccountSdkLoginSsoUtil.setDataList(null)
    }

    /** A sibling app publishes its login (masked) in the system account list, and the SDK's start reads it. */
    private fun siblingPublishes(token: String): Activity {
        api.initAgreed()
        val app = RuntimeEnvironment.getApplication()
        AccountManager.get(app).addAccountExplicitly(Account("Sibling", "com.renvozo.sibling"), null, Bundle().apply {
            // Both values are stored in the form MaskUtil.mask produces with true. The account
            // type is the sibling's package name, the same one the tests register on the server.
            putString("client_id", MaskUtil.mask("client-9", true))
            putString("access_token", MaskUtil.mask(token, true))
        })
        // The result does not arrive within this call, so callers wait for currentBean or sleep
        // before checking it.
        AccountSdkLoginSsoUtil.requestSsoLoginData(app)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        return host
    }

    private fun login(host: Activity) = AccountSdkLoginRouter.startLogin(host,
        LoginSession(LoginBuilder(UI.FULL_SCREEN)).apply { isEnableHistory = false })

    @Test
    fun siblingAppsLoginIsOfferedAndLogsItsAccountIn() {
        // siblingLogin registers a login on the fake server and returns its token, so the token
        // published here is one the server accepts.
        val host = siblingPublishes(api.server.siblingLogin("com.renvozo.sibling", "client-9", "Sibling"))
        waitFor { AccountSdkLoginSsoUtil.currentBean != null }
        login(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AccountSdkLoginSsoActivity::class.java.name, intent.component!!.className)

        val sso = Robolectric.buildActivity(AccountSdkLoginSsoActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("User100001", sso.findViewById<TextView>(R.id.tv_login_name).text.toString())
        sso.findViewById<View>(R.id.chb_agree_rule).performClick()
        sso.findViewById<View>(R.id.btn_login_sso).performClick()
        waitFor { AccountSdkFacade.isLogin() }
        assertEquals("100001", AccountSdkFacade.getUid())
    }

    @Test
    fun aSiblingLoginTheServerDoesNotVouchForIsNotOffered() {
        api.server.siblingLogin("com.renvozo.sibling", "client-9", "Sibling")
        val host = siblingPublishes("expired-token")
        // With a rejected token currentBean never appears, so there is nothing to wait on. A fixed
        // one-second sleep and an idle give the check time to finish before the test asserts it
        // stayed null.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(AccountSdkLoginSsoUtil.currentBean)
        login(host)
        assertEquals(AccountSdkLoginSmsActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
