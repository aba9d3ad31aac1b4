/*
 * Checks that AccountSdkRecentScreenActivity, started directly with a half-screen session, shows
 * the recent page and logs the history account in. initAgreed runs first. loggedOutHistoryAccount
 * then leaves a logged-out account, and logInFirstRecentAccount taps it and checks its uid.
 */
package com.renvozo.library.account.activity.screen

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.logInFirstRecentAccount
import com.renvozo.library.account.loggedOutHistoryAccount
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkRecentScreenActivityTest {
    @get:Rule
    val api = AccountApiRule()

    @Test
    fun theRecentPanelLogsTheHistoryAccountIn() {
        api.initAgreed()
        val uid = loggedOutHistoryAccount()

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // start only fires an intent from the caller; the screen is built from that intent on the
        // next line.
        AccountSdkRecentScreenActivity.start(caller, LoginSession(LoginBuilder(UI.HALF_SCREEN)))
        val screen = Robolectric.buildActivity(AccountSdkRecentScreenActivity::class.java, shadowOf(caller).nextStartedActivity)
            .setup().get()
        // Idling commits the body fragment before the test looks it up.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.body) is RecentLoginFragment)
        logInFirstRecentAccount(screen, uid)
    }
}
