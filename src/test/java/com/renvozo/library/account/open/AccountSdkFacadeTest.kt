package com.renvozo.library.account.open

import android.app.Application
import android.os.Looper
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.event.AccountSdkLogoutEvent
import com.renvozo.library.account.open.event.AccountEventObserver
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkFacadeTest {
    @Before
    fun setUp() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
    }

    @Test
    fun readsTheStoredLoginAndLogoutReachesObservers() {
        // Signed out at start: no token, no uid, no user.
        assertFalse(AccountSdkFacade.isLogin())
        assertEquals("", AccountSdkFacade.getUid())
        assertNull(AccountSdkFacade.getUserInfo(false))

        val login = AccountSdkLoginConnectBean()
        login.uid = "1001"
        login.access_token = "token-1"
        login.user_ex = """{"id":1001,"screen_name":"Ann","phone":"13800000000"}"""
        AppInfoUtil.saveLoginConnectBean(login, AccountSdkFacade.getSessionToken())
        assertTrue(AccountSdkFacade.isLogin())
        assertEquals("1001", AccountSdkFacade.getUid())
        assertEquals("token-1", AccountSdkFacade.getAccessToken())
        assertEquals("Ann", AccountSdkFacade.getUserInfo(false).screen_name)
        assertEquals("13800000000", AccountSdkFacade.getUserBindPhone2())

        val logouts = mutableListOf<AccountSdkLogoutEvent>()
        val observer = object : AccountEventObserver() {
            override fun onUserLogout(accountSdkLogoutEvent: AccountSdkLogoutEvent) {
                logouts.add(accountSdkLogoutEvent)
            }
        }
        val bus: androidx.lifecycle.LiveData<com.renvozo.library.account.open.event.AccountLiveEvent> =
            AccountSdkFacade.getAccountEventBus()
        bus.observeForever(observer)
        AccountSdkFacade.logoutDefault()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, logouts.size)
        assertFalse(AccountSdkFacade.isLogin())
        assertEquals("", AccountSdkFacade.getUid())

        // A second logout while signed out posts nothing.
        AccountSdkFacade.logoutDefault()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, logouts.size)
        bus.removeObserver(observer)
    }
}
