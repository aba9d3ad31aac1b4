package com.renvozo.library.account

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.PlatformToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The account tests' wait: runs the main looper until the condition holds, for up to 10 s. */
internal fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    assertTrue(condition())
}

/** On a page listing recent accounts: agree to the rules, tap the first account; it logs in as [uid] and the page closes. */
internal fun logInFirstRecentAccount(screen: Activity, uid: String?) {
    val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
    list.measure(0, 0)
    list.layout(0, 0, 1080, 1920)
    screen.findViewById<View>(R.id.chb_agree_rule).performClick()
    list.getChildAt(0).performClick()
    waitFor { AccountSdkFacade.isLogin() }
    assertEquals(uid, AccountSdkFacade.getUid())
    assertTrue(screen.isFinishing)
}

/** Logs a Facebook account in and out again, leaving it in the login history; returns its uid. */
internal fun loggedOutHistoryAccount(): String? {
    val token = PlatformToken()
    token.accessToken = "facebook-user-8"
    AccountSdkFacade.loginWithThirdPartyToken(
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), token, AccountSdkPlatform.FACEBOOK)
    waitFor { AccountSdkFacade.isLogin() }
    val uid = AccountSdkFacade.getUid()
    AccountSdkFacade.logoutDefault()
    return uid
}
