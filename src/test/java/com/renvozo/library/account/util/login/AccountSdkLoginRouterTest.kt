/*
 * Checks the login router from a fresh, signed-out app. AccountLoginUtil.login starts the SMS
 * login activity with a LoginSession whose ui is FULL_SCREEN. That activity, built from the same
 * intent, shows a drawable in its background image view.
 */
package com.renvozo.library.account.util.login

import android.app.Activity
import android.app.Application
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.open.UI
import com.renvozo.library.application.BaseApplication
import android.widget.ImageView
import com.renvozo.library.account.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkLoginRouterTest {

    @Test
    fun signedOutLoginWithoutHistoryOpensSmsLogin() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Points BaseApplication at the Robolectric app above, then logs in from a plain activity
        // with false and no extra argument.
        AccountLoginUtil.login(activity, false, null)

        // No history, no one-tap phone, no sibling-app account: the router picks the SMS login screen.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AccountSdkLoginSmsActivity::class.java.name, started.component!!.className)
        // The !! fails the test if the intent carries no session under login_session.
        val session = started.getParcelableExtra<LoginSession>("login_session")!!
        assertEquals(UI.FULL_SCREEN, session.ui)
        // The flow's first page shows the login background.
        val sms = Robolectric.buildActivity(AccountSdkLoginSmsActivity::class.java, started).setup().get()
        assertNotNull(sms.findViewById<ImageView>(R.id.iv_slogan_bg).drawable)
    }
}
