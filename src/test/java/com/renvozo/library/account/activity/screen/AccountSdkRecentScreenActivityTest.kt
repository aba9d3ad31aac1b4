package com.renvozo.library.account.activity.screen

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.waitFor
import org.junit.Assert.assertEquals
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
        val token = PlatformToken()
        token.accessToken = "facebook-user-8"
        AccountSdkFacade.loginWithThirdPartyToken(
            Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), token, AccountSdkPlatform.FACEBOOK)
        waitFor { AccountSdkFacade.isLogin() }
        val uid = AccountSdkFacade.getUid()
        AccountSdkFacade.logoutDefault()

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        AccountSdkRecentScreenActivity.start(caller, LoginSession(LoginBuilder(UI.HALF_SCREEN)))
        val screen = Robolectric.buildActivity(AccountSdkRecentScreenActivity::class.java, shadowOf(caller).nextStartedActivity)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.body) is RecentLoginFragment)

        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        screen.findViewById<View>(R.id.chb_agree_rule).performClick()
        list.getChildAt(0).performClick()
        waitFor { AccountSdkFacade.isLogin() }
        assertEquals(uid, AccountSdkFacade.getUid())
        assertTrue(screen.isFinishing)
    }
}
