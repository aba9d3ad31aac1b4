/*
 * Checks switching between accounts that have signed in on the same device. logIn drives a
 * third-party token login through the facade and returns the new uid. Two logins in a row leave
 * two accounts to pick from. The switch screen is then built from the intent recorded on the host,
 * and its list is laid out by hand so its rows exist. A click on the older row must make that
 * account current again.
 */
package com.renvozo.library.account.activity

import android.app.Application
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.account.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SwitchAccountActivityTest {
    @get:Rule
    val api = AccountApiRule()

    /**
     * Returns the uid after a Facebook-token login of user.
     */
    private fun logIn(host: FragmentActivity, user: String): String {
        val token = PlatformToken()
        token.accessToken = user
        val before = AccountSdkFacade.getUid()
        AccountSdkFacade.loginWithThirdPartyToken(host, token, AccountSdkPlatform.FACEBOOK)
        // The wait compares against the uid held before the call, so a second login in a row
        // cannot pass on the first account's uid.
        waitFor { AccountSdkFacade.isLogin() && AccountSdkFacade.getUid() != before }
        return AccountSdkFacade.getUid()
    }

    @Test
    fun switchesToAnotherAccountOfThisDevice() {
        api.initAgreed()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val first = logIn(host, "facebook-user-7")
        val second = logIn(host, "facebook-user-8")

        AccountSdkFacade.openSwitchAccount(host, null, false)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(SwitchAccountActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(SwitchAccountActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter count is checked before layout. RecyclerView creates no child rows until it
        // is measured and laid out, which the next two calls do at a 1080 by 1920 size.
        waitFor { list.adapter!!.itemCount == 2 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val names = rows.map { it.findViewById<TextView>(R.id.tv_nick_name).text.toString() }
        // The newest login comes first, so the second uid is row 0. Each nickname is "User"
        // followed by the uid.
        assertEquals(listOf("User$second", "User$first"), names)

        // Row 1 is the first account, so success shows as the current uid going back to first.
        rows[1].findViewById<android.view.View>(R.id.cly_content).performClick()
        waitFor { AccountSdkFacade.getUid() == first }
    }
}
