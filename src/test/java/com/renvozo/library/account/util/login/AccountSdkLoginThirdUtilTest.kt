/*
 * Checks loginWithThirdPartyToken against the account API that AccountApiRule provides for each
 * test. A token with an empty access token ends in a failure toast and no login. A non-empty token
 * signs an account in. waitFor polls the toast text and the login state.
 */
package com.renvozo.library.account.util.login

import com.renvozo.library.account.waitFor
import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.PlatformToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkLoginThirdUtilTest {
    @get:Rule
    val api = AccountApiRule()

    @Test
    fun platformTokenLogsInItsAccountAndAnEmptyOneIsRefused() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // A platform that handed back an empty token gets no account.
        val empty = PlatformToken()
        empty.accessToken = ""
        AccountSdkFacade.loginWithThirdPartyToken(activity, empty, AccountSdkPlatform.FACEBOOK)
        waitFor { ShadowToast.getTextOfLatestToast() == "Platform login failed" }
        // After the failure toast, the facade still reports signed out.
        assertFalse(AccountSdkFacade.isLogin())

        val token = PlatformToken()
        token.accessToken = "facebook-user-7"
        AccountSdkFacade.loginWithThirdPartyToken(activity, token, AccountSdkPlatform.FACEBOOK)
        waitFor { AccountSdkFacade.isLogin() }
        // The uid checked is the one the login produced for this token, not the token string.
        assertEquals("100001", AccountSdkFacade.getUid())
    }

}
