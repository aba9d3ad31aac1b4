/*
 * Checks one-tap phone binding with the SIM's number. start brings the SDK up with agreement and
 * tells the test server that platform logins need a phone. It also grants the phone permissions,
 * gives the shadow telephony a SIM operator and line number, and prefetches through the carrier
 * helper, so the bind screens can show a masked number. quickBindFor logs a Facebook token in and
 * replays the screen that the login starts. The tests cover a plain bind, a number another account
 * owns, a suggested bind that keeps that number for verification, and a signed-in user binding
 * from the half-screen dialog.
 */
package com.renvozo.library.account.activity.bind

import android.Manifest
import android.app.Application
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.bind.AccountQuickBindDialogActivity
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.account.quicklogin.OperatorInfoFactory
import com.renvozo.library.account.waitFor
import com.renvozo.library.account.widget.AccountSdkBoundPhoneDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountQuickBindActivityTest {
    @get:Rule
    val api = AccountApiRule()

    /** The SDK started, a China Mobile SIM with its number that the carrier SDK has fetched, and a host screen. */
    private fun start(): FragmentActivity {
        api.initAgreed()
        api.server.platformLoginNeedsPhone = true
        val app = RuntimeEnvironment.getApplication()
        // The permissions and SIM values are all set before prefetchPhone is called, the step that
        // fetches the number.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setSimOperator("46000")
        telephony.setLine1Number("13912345678")
        OperatorInfoFactory.obtain(MobileOperator.CMCC).prefetchPhone(app, 0, 0)
        return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /** A platform login of [user] that needs a phone, up to the one-tap bind screen. */
    private fun quickBindFor(host: FragmentActivity, user: String): AccountQuickBindActivity {
        // Clearing first makes the intent read below the one this login starts, not one left from
        // an earlier login on the same host.
        shadowOf(host).clearNextStartedActivities()
        val token = PlatformToken()
        token.accessToken = user
        AccountSdkFacade.loginWithThirdPartyToken(host, token, AccountSdkPlatform.FACEBOOK)
        // Peeking leaves the intent queued, so the next line can still take it.
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AccountQuickBindActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AccountQuickBindActivity::class.java, intent).setup().get()
    }

    @Test
    fun platformLoginNeedingAPhoneBindsTheSimsNumberInOneTap() {
        val bind = quickBindFor(start(), "facebook-user-21")
        // The number is masked: 13912345678 keeps its first three and last three digits, with five
        // stars between.
        assertEquals("139*****678", bind.findViewById<TextView>(R.id.tv_login_quick_number).text.toString())

        bind.findViewById<View>(R.id.btn_bind).performClick()
        waitFor { AccountSdkFacade.isLogin() }
        // The user's phone must be the SIM's full, unmasked number.
        assertEquals("13912345678", AccountSdkFacade.getUserInfo(false).phone)
        waitFor { bind.isFinishing }
    }

    @Test
    fun theSimsNumberOfAnotherAccountIsNotBound() {
        val host = start()
        // The first account binds 13912345678, so the second login below asks for a number that is
        // already owned.
        val first = quickBindFor(host, "facebook-user-21")
        first.findViewById<View>(R.id.btn_bind).performClick()
        waitFor { first.isFinishing }
        val uid = AccountSdkFacade.getUid()

        // A second platform account asks for the same number: the screen shows whose it is.
        val bind = quickBindFor(host, "facebook-user-22")
        bind.findViewById<View>(R.id.btn_bind).performClick()
        waitFor { ShadowDialog.getLatestDialog() is AccountSdkBoundPhoneDialog }
        // The uid stays the first account's and the screen stays open: a refused bind neither
        // switches the user nor closes the page.
        assertEquals(uid, AccountSdkFacade.getUid())
        assertFalse(bind.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aSuggestedBindKeepsTheNumberOfAnotherAccountAsVerificationPhone() {
        val host = start()
        quickBindFor(host, "facebook-user-21").findViewById<View>(R.id.btn_bind).performClick()
        waitFor { AccountSdkFacade.getUserInfo(false)?.phone == "13912345678" }
        val owner = AccountSdkFacade.getUid()

        // The service only suggests a phone: the number's other account is shown, and "continue" keeps it for verification.
        api.server.platformLoginNeedsPhone = false
        api.server.platformLoginSuggestsPhone = true
        val bind = quickBindFor(host, "facebook-user-26")
        bind.findViewById<View>(R.id.btn_bind).performClick()
        waitFor { ShadowDialog.getLatestDialog() is AccountSdkBoundPhoneDialog }
        // The button is found as the first Button among the children of the dialog content's root
        // view group. Clicking it is the continue path that the comment above describes.
        val buttons = ShadowDialog.getLatestDialog().findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        (0 until buttons.childCount).map { buttons.getChildAt(it) }.first { it is android.widget.Button }.performClick()
        // Success shows as a new current uid. The owner's number is kept as assocPhone and the
        // owner's uid as assocUid, not as the user's own phone.
        waitFor { AccountSdkFacade.getUid() != owner }
        assertEquals("13912345678", AccountSdkFacade.getUserInfo(false).assocPhone)
        assertEquals(owner, AccountSdkFacade.getUserInfo(false).assocUid.toString())
        waitFor { bind.isFinishing }
    }

    @Test
    fun aSignedInUserBindsTheSimsNumberInTheHalfScreenDialog() {
        val host = start()
        // Need is turned off, so this login completes without a bind screen. Binding is then
        // started from the facade.
        api.server.platformLoginNeedsPhone = false
        val token = PlatformToken()
        token.accessToken = "facebook-user-23"
        AccountSdkFacade.loginWithThirdPartyToken(host, token, AccountSdkPlatform.FACEBOOK)
        waitFor { AccountSdkFacade.isLogin() }
        val uid = AccountSdkFacade.getUid()

        shadowOf(host).clearNextStartedActivities()
        AccountSdkFacade.startBindFlow(host, BindUIMode.CANCEL_AND_BIND, false, false)
        val intent = shadowOf(host).nextStartedActivity
        // A SIM number has been prefetched, and here the bind flow is asserted to open the
        // quick-bind dialog activity.
        assertEquals(AccountQuickBindDialogActivity::class.java.name, intent.component!!.className)
        val dialog = Robolectric.buildActivity(AccountQuickBindDialogActivity::class.java, intent).setup().get()
        assertEquals("139*****678", dialog.findViewById<TextView>(R.id.tv_login_quick_number).text.toString())

        dialog.findViewById<View>(R.id.btn_login_quick).performClick()
        waitFor { dialog.isFinishing }
        // The uid is unchanged: binding in the dialog adds the phone to the signed-in account.
        assertEquals(uid, AccountSdkFacade.getUid())
        assertEquals("13912345678", AccountSdkFacade.getUserInfo(false).phone)
    }
}
