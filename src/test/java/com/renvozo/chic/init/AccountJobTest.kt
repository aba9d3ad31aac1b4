/*
 * Runs AccountJob's init the way a fresh app start would and checks its results against the
 * account API that AccountApiRule provides. It covers refreshing a restored login's profile and
 * history, loading the service config with its one-tap login and login-history switch, and finding
 * the phone area code for the locale's country. Before each start, startTheApp marks privacy as
 * agreed and clears the facade's initialized flag by reflection, so the SDK's one-time start runs
 * again within the same process.
 */
package com.renvozo.chic.init

import android.Manifest
import android.app.Activity
import android.app.Application
import android.telephony.TelephonyManager
import android.widget.TextView
import com.renvozo.chic.privacy.PrivacyHelper
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.AccountSdkLoginActivity
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.config.AccountFeatureFlags
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.account.util.AccountSdkConfigurationUtil
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil
import com.renvozo.library.account.util.LoginUserUtil
import com.renvozo.library.account.util.login.QuickLoginPhoneHelper
import com.renvozo.library.account.waitFor
import java.util.Locale
import org.junit.Assert.assertEquals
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
class AccountJobTest {
    @get:Rule
    val api = AccountApiRule()

    /** A fresh process: the SDK's one-time start runs again. */
    private fun startTheApp() {
        PrivacyHelper.INSTANCE.setAgreed(true)
        // initialized is read and set with a null receiver, so it is a static field. Setting it to
        // false lets the next init run as if it were the first.
        AccountSdkFacade::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        AccountJob(RuntimeEnvironment.getApplication()).runInit(true, "main")
    }

    @Test
    fun startRefreshesTheRestoredLoginsUser() {
        val token = PlatformToken().apply { accessToken = "facebook-user-8" }
        // Logs in with a third-party token, and the wait ends once the facade reports the login.
        AccountSdkFacade.loginWithThirdPartyToken(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), token, AccountSdkPlatform.FACEBOOK)
        waitFor { AccountSdkFacade.isLogin() }
        // The stored profile and the device's history went stale since (renamed elsewhere).
        val stale = AccountSdkFacade.getUserInfo(false).apply { screen_name = "Old name" }
        LoginUserUtil.saveUser(stale)
        AccountSdkUserHistoryUtil.saveHistory(stale, "facebook", null)

        startTheApp()
        // The refreshed profile is saved first, then the history's entry.
        waitFor { AccountSdkUserHistoryUtil.getLastLoginHistory()!!.screen_name == "User100001" }
        assertEquals("User100001", AccountSdkFacade.getUserInfo(false).screen_name)
    }

    @Test
    fun startLoadsTheConfigWhichFetchesTheSimsNumberForOneTapLogin() {
        val app = RuntimeEnvironment.getApplication()
        // Grants both phone permissions and gives the shadow telephony service an operator code
        // and a line number to read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            setSimOperator("46000")
            setLine1Number("13712345678")
        }
        startTheApp()
        // The service's config opens the carrier's one-tap login, and the start fetches the SIM's number.
        waitFor { QuickLoginPhoneHelper.getQuickLoginPhone(app) == "137*****678" }

        // A plain host activity: login starts AccountSdkLoginActivity, and the captured intent is
        // then built into a real activity.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AccountLoginUtil.login(host, false, null)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AccountSdkLoginActivity::class.java.name, intent.component!!.className)
        val login = Robolectric.buildActivity(AccountSdkLoginActivity::class.java, intent).setup().get()
        // The one-tap screen shows the masked number. For 13712345678 that is the first three and
        // the last three digits with five stars between them.
        assertEquals("137*****678", login.findViewById<TextView>(R.id.tv_login_quick_number).text.toString())
        // The agreement line lists the app's own policies (from its agreement bean) and the carrier's.
        assertEquals("I have read and agree to User Agreement, Privacy Policy and China Mobile Authentication Terms",
            login.findViewById<TextView>(R.id.tv_login_agreement).text.toString())
    }

    @Test
    fun startReadsTheLoginHistorySwitchFromTheServicesConfig() {
        // Clearing the saved config first means the switch can only come from the config fetched
        // during start.
        AccountFeatureFlags.saveConfig(RuntimeEnvironment.getApplication(), null)
        startTheApp()
        waitFor { AccountFeatureFlags.isLoginHistoryEnabled() }
    }

    @Test
    fun startGetsThePhoneAreaCodeOfTheLocalesCountry() {
        // This changes the JVM's default locale. JAPAN's country is JP, for which the expected
        // area code is 81.
        Locale.setDefault(Locale.JAPAN)
        // Cleared so that a value left from an earlier run cannot satisfy the wait.
        AccountSdkConfigurationUtil.areaCode = null
        startTheApp()
        waitFor { AccountSdkConfigurationUtil.areaCode == "81" }
    }
}
