/*
 * Checks how AccountSdkFacade reads the stored login and what init takes from the app's config.
 * setUp points BaseApplication and ContextHolder at this test's application before each test, so
 * facade calls reach it. The first test reads the signed-out state and logs out with no user. It
 * then saves a login through AppInfoUtil under the facade's session token, reads each field back
 * through the facade and clears it. The second test builds a config with an agreement, a privacy
 * callback and a theme, runs init and checks that the facade hands back those same objects and
 * routes log reports to the app.
 */
package com.renvozo.library.account.open

import android.app.Application
import android.os.Looper
import com.renvozo.library.account.agreement.OperatorAgreement
import com.renvozo.library.account.bean.AccountSdkAgreementBean
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.open.event.AccountLiveEvent
import com.renvozo.library.account.util.AccountThemeConfig
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.context.holder.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.json.JSONObject

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkFacadeTest {
    @Before
    fun setUp() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        ContextHolder.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun readsTheStoredLoginAndALogoutWhileSignedOutPostsNothing() {
        // Signed out at start: no token, no uid, no user.
        assertFalse(AccountSdkFacade.isLogin())
        // When signed out, the uid reads as an empty string, not null.
        assertEquals("", AccountSdkFacade.getUid())
        assertNull(AccountSdkFacade.getUserInfo(false))
        val events = mutableListOf<AccountLiveEvent>()
        // observeForever needs no lifecycle owner, so every posted event is collected; the
        // observer is removed again right after the check window.
        val bus: androidx.lifecycle.LiveData<AccountLiveEvent> = AccountSdkFacade.getAccountEventBus()
        val observer = androidx.lifecycle.Observer<AccountLiveEvent> { events.add(it) }
        bus.observeForever(observer)
        AccountSdkFacade.logoutDefault()
        // The main looper is idled so any event the logout posted is delivered before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        bus.removeObserver(observer)
        // Id 13 is the id paired with a logout event in AccountEventLiveDataTest; none is posted
        // when nobody was signed in.
        assertTrue(events.none { it.eventId == 13 })

        val login = AccountSdkLoginConnectBean()
        login.uid = "1001"
        login.access_token = "token-1"
        // user_ex holds the user as a JSON string; getUserInfo reads screen_name from it and
        // getUserBindPhone reads the phone field.
        login.user_ex = """{"id":1001,"screen_name":"Ann","phone":"13800000000"}"""
        // The bean is saved under the facade's own session token, which lets the facade read it
        // back.
        AppInfoUtil.saveLoginConnectBean(login, AccountSdkFacade.getSessionToken())
        assertTrue(AccountSdkFacade.isLogin())
        assertEquals("1001", AccountSdkFacade.getUid())
        assertEquals("token-1", AccountSdkFacade.getAccessToken())
        assertEquals("Ann", AccountSdkFacade.getUserInfo(false).screen_name)
        assertEquals("13800000000", AccountSdkFacade.getUserBindPhone())
        // Removes the saved login before the test ends.
        AppInfoUtil.clearLoginData(true)
    }

    @Test
    fun initTakesTheAppsThemeAgreementPrivacyAnswerAndLogReport() {
        var agreed = false
        val privacy = object : AccountPrivacyCallback {
            // Returns the live local variable, so changing agreed later changes the facade's
            // answer without another init.
            override fun isPrivacyAgreed() = agreed
            override fun onPrivacyAgreed() {}
        }
        val theme = AccountThemeConfig.Builder().setButtonTextColor(android.R.color.black).build()
        val agreement = AccountSdkAgreementBean(RuntimeEnvironment.getApplication(), "https://a.example/u", "https://a.example/p")
        val reports = mutableListOf<JSONObject>()
        // The log report is set before init; the report made after init still reaches it.
        AccountSdkFacade.setLogReport(object : AccountLogReport() {
            override fun report(level: Level, tag: String, json: JSONObject) {
                reports.add(json)
            }
        })
        // The channel string given here is what getClientChannel returns after init.
        val config = ArEffectBase("google", DeviceMessage("device-1"))
        config.setAgreement(agreement, privacy)
        config.setThemeConfig(theme)
        AccountSdkFacade.init(RuntimeEnvironment.getApplication(), config)

        // assertSame shows the facade returns the theme object it was given, not an equal copy.
        assertSame(theme, AccountSdkFacade.getAccountConfig())
        assertSame(agreement, OperatorAgreement.getAgreementBean())
        assertEquals("google", AccountSdkFacade.getClientChannel())
        // The privacy answer is the app's, asked each time.
        assertFalse(AccountSdkFacade.isPrivacyPolicyAccepted())
        agreed = true
        assertTrue(AccountSdkFacade.isPrivacyPolicyAccepted())
        // The library's error reports reach the app's log report.
        AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN,
            AccountLogReport.Field.ERROR_INFO, "label", "value")
        // single() fails unless exactly one report arrived; that report's JSON has its label field
        // set from the label argument.
        assertEquals("label", reports.single().getString("label"))
    }
}
