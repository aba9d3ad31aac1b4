/*
 * Tests the recent-accounts screen that the login opens on a device with an earlier account that
 * is now logged out. openRecentAccounts sets up that state through loggedOutHistoryAccount, keeps
 * the returned uid in a field and builds the screen from the intent AccountLoginUtil.login
 * started. The tests lay the list out by hand so its rows exist. They then either log the listed
 * account back in, or make its stored device password fail and follow the dialog to SMS login.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil
import com.renvozo.library.account.logInFirstRecentAccount
import com.renvozo.library.account.loggedOutHistoryAccount
import com.renvozo.library.account.waitFor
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
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkLoginRecentActivityTest {
    @get:Rule
    val api = AccountApiRule()

    /**
     * Null until openRecentAccounts runs. It then holds the history account's uid, used for the
     * expected nickname and for the uid that should log in.
     */
    private var uid: String? = null

    /** An earlier login on this device, then a logout; the login opens the recent accounts. */
    private fun openRecentAccounts(): AccountSdkLoginRecentActivity {
        api.initAgreed()
        uid = loggedOutHistoryAccount()
        // Checks the precondition that no session is live before the login is asked for.
        assertFalse(AccountSdkFacade.isLogin())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AccountLoginUtil.login(host, false, null)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AccountSdkLoginRecentActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AccountSdkLoginRecentActivity::class.java, intent).setup().get()
    }

    @Test
    fun expiredDevicePasswordIsDroppedAndSmsLoginOffered() {
        val activity = openRecentAccounts()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Without measure and layout the RecyclerView has no child views to click or read.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        activity.findViewById<View>(R.id.chb_agree_rule).performClick()
        // The service checked the stored password when the list opened; since then it has expired.
        val account = (list.adapter as AccountSdkRecentViewModel.SsoAndHistoryAdapter).historyLoginBeans[0]
        // Waits for the check made when the list opened to finish first, so the "expired" value
        // set next is the one the click sends.
        waitFor { account.isRefreshVip }
        account.devicePassword = "expired"
        list.getChildAt(0).performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        // After the refused password, the stored history entry no longer holds a device password.
        assertTrue(AccountSdkUserHistoryUtil.getLastLoginHistory().devicePassword.isNullOrEmpty())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AccountSdkLoginSmsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(AccountSdkFacade.isLogin())
    }

    @Test
    fun storedAccountIsListedAndLogsInAgain() {
        val activity = openRecentAccounts()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // There is exactly one row, for the one logged-out account, and its nickname is "User"
        // followed by the uid.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("User$uid", list.getChildAt(0).findViewById<TextView>(R.id.tv_nick_name).text.toString())
        // The login itself is left to the shared helper, given the uid that openRecentAccounts
        // saved.
        logInFirstRecentAccount(activity, uid)
    }
}
