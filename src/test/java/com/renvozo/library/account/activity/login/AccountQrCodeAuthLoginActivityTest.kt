/*
 * Checks confirming a QR-code login for another device while signed in here. A Facebook login
 * signs the user in, and an observer collects every auth-login result from the account event bus.
 * The test server issues a code for a device named Desktop, which is passed to the screen as its
 * data extra. The confirm click must wait for the policy agreement, after which the code is bound
 * to the user. A second scan of the same code is refused.
 */
package com.renvozo.library.account.activity.login

import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.waitFor
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.fragment.agreeToThePolicies
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.event.AccountAuthLoginResult
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.account.open.event.AccountEventObserver
import com.renvozo.library.account.open.event.AccountLiveEvent
import androidx.lifecycle.LiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountQrCodeAuthLoginActivityTest {
    @get:Rule
    val api = AccountApiRule()

    @Test
    fun signedInUserConfirmsAnotherDevicesLoginAndAUsedCodeIsRefused() {
        val token = PlatformToken()
        token.accessToken = "facebook-user-7"
        AccountSdkFacade.loginWithThirdPartyToken(
            Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), token, AccountSdkPlatform.FACEBOOK)
        waitFor { AccountSdkFacade.isLogin() }
        val results = mutableListOf<Any>()
        (AccountSdkFacade.getAccountEventBus() as LiveData<AccountLiveEvent>).observeForever(object : AccountEventObserver() {
            override fun onAuthLoginResult(result: AccountAuthLoginResult) {
                results.add(result)
            }
        })

        val qrCode = api.server.showQrCode("Desktop")
        val intent = Intent(RuntimeEnvironment.getApplication(), AccountQrCodeAuthLoginActivity::class.java).putExtra("data", qrCode)
        val activity = Robolectric.buildActivity(AccountQrCodeAuthLoginActivity::class.java, intent).setup().get()
        val login = activity.findViewById<View>(R.id.btn_auth_login)
        // The title and nickname are read only once the confirm button is visible.
        waitFor { login.visibility == View.VISIBLE }
        assertEquals("登录到 Desktop", activity.findViewById<TextView>(R.id.accountsdk_login_top_title).text.toString())
        assertEquals("User100001", activity.findViewById<TextView>(R.id.tv_nick_name).text.toString())

        // The agreement is asked for before the login is confirmed.
        login.performClick()
        // Before the agreement, the server has no login for the code.
        assertNull(api.server.qrLoginOf(qrCode))
        agreeToThePolicies(activity)
        waitFor { activity.isFinishing }
        // After the agreement, the code maps to uid 100001, and exactly one result, value 1,
        // reached the observer.
        assertEquals(100001L, api.server.qrLoginOf(qrCode))
        assertEquals(listOf(AccountAuthLoginResult(1)), results)

        // The code is used up: scanning it again tells the page it expired.
        val again = Robolectric.buildActivity(AccountQrCodeAuthLoginActivity::class.java, intent).setup().get()
        waitFor { again.isFinishing }
        assertEquals("The QR code has expired", ShadowToast.getTextOfLatestToast())
        assertEquals(AccountAuthLoginResult(3), results.last())
    }

}
