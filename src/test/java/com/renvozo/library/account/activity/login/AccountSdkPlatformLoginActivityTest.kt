/*
 * Tests the third-party platform login screen as the host app sets up the SDK. setUp marks privacy
 * as agreed and runs the app's AccountJob init before each test. openPlatformLogin starts the
 * screen through AccountSdkLoginRouter.startPlatformLogin, ticks the agreement box and empties the
 * queue of activities started for result, so each test sees only what its own tap starts. Both
 * tests tap the second of three rows: one with the platform's app installed and a faked result
 * handed back, the other without the app.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.init.AccountJob
import com.renvozo.chic.privacy.PrivacyHelper
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.R
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkPlatformLoginActivityTest {
    @get:Rule
    val api = AccountApiRule()

    @Before
    fun setUp() {
        // The app's account job starts the SDK: its platform handler, the platforms it turns off, and
        // its listener that closes the screen a login went through in.
        PrivacyHelper.INSTANCE.setAgreed(true)
        AccountJob(RuntimeEnvironment.getApplication()).runInit(true, "main")
    }

    /** The router's platform login opens the screen; its rows are Facebook, Weibo and WeChat. */
    private fun openPlatformLogin(): AccountSdkPlatformLoginActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AccountSdkLoginRouter.startPlatformLogin(host, LoginSession(LoginBuilder(UI.FULL_SCREEN)), null)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AccountSdkPlatformLoginActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(AccountSdkPlatformLoginActivity::class.java, intent).setup().get()
        // Idled so the screen's posted setup has run before the agreement box is ticked.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.chb_agree_rule).performClick()
        // Drains every intent already recorded as started for result, including any the screen
        // started while opening. A later nextStartedActivityForResult then returns only what the
        // tap started.
        while (shadowOf(activity).nextStartedActivityForResult != null) {
        }
        return activity
    }

    private fun tapWeibo(activity: Activity) {
        val rows = activity.findViewById<RecyclerView>(R.id.recycler_view)
        rows.measure(0, 0)
        // Laid out so the three rows exist; index 1 is the middle row, Weibo.
        rows.layout(0, 0, 1080, 1000)
        assertEquals(3, rows.adapter!!.itemCount)
        rows.getChildAt(1).performClick()
    }

    @Test
    fun weiboRowLogsInWithTheTokenTheWeiboAppHandsBack() {
        val activity = openPlatformLogin()
        // The app is installed only in this test and before the tap. The other test skips this
        // step and gets the not-installed toast instead.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.sina.weibo" })
        tapWeibo(activity)

        val sso = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.sina.weibo", sso.intent.`package`)
        // receiveResult delivers the result to the activity as if the app had returned it, with
        // token, expiry and uid extras. The server then logs in user 100001.
        shadowOf(activity).receiveResult(sso.intent, Activity.RESULT_OK,
            Intent().putExtra("access_token", "weibo-user-3").putExtra("expires_in", "3600").putExtra("uid", "3"))
        waitFor { AccountSdkFacade.isLogin() }
        assertEquals("100001", AccountSdkFacade.getUid())
        // Finishing is waited for on its own, because the listener from setUp closes the screen
        // only after the login is reported.
        waitFor { activity.isFinishing }
    }

    @Test
    fun withoutTheWeiboAppNothingLogsIn() {
        val activity = openPlatformLogin()
        tapWeibo(activity)
        // Idled so the toast posted by the tap is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.share_uninstalled_sina), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertFalse(AccountSdkFacade.isLogin())
    }
}
