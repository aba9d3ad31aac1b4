/*
 * Checks two paths of AccountLoginUtil. The first: with a login already saved, login reports
 * success straight to its callback and the user id is parsed from the saved uid. The second: once
 * the finish listener is added, a login success event on the account event bus finishes only the
 * activity the event names. Each result the callback gets is recorded in results, in order, and
 * checked against an exact list.
 */
package com.renvozo.chic.utils.account

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.event.AccountLiveEvent
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountLoginUtilTest {
    /**
     * Filled by the callback below, one string per call, such as "success 1002" or "failure".
     */
    private val results = mutableListOf<String>()
    /**
     * Records onSuccess with its type and records onFailure, so a single list shows both which
     * callback ran and how often.
     */
    private val callback = object : AccountLoginUtil.LoginCallback() {
        override fun onSuccess(type: Int) {
            results.add("success $type")
        }

        override fun onFailure() {
            results.add("failure")
        }
    }

    @Before
    fun setUp() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
    }

    @Test
    fun signedInLoginReportsAtOnceAndLoginEventsCloseTheirScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val login = AccountSdkLoginConnectBean()
        login.uid = "42"
        login.access_token = "token-42"
        // Saving a bean with uid and access_token under the facade's session token puts the
        // account in the signed-in state before login is called.
        AppInfoUtil.saveLoginConnectBean(login, AccountSdkFacade.getSessionToken())
        // results already holds the entry when the next line runs, so the callback was called
        // before login returned, once, with type 1002.
        AccountLoginUtil.login(activity, true, callback)
        assertEquals(listOf("success 1002"), results)
        // parseUserId gives the saved uid "42" as the Long 42.
        assertEquals(42L, AccountLoginUtil.parseUserId())

        // The app's finish listener closes the screen a login success event names.
        AccountLoginUtil.addFinishListener()
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        AccountSdkFacade.getAccountEventBus().value =
            AccountLiveEvent(0, AccountSdkLoginSuccessEvent(screen, "sms", "{}", "login"))
        // Idling the main looper lets any posted handling run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        // The activity passed to login is not finished; only the screen named in the event is.
        assertFalse(activity.isFinishing)
    }
}
