/*
 * Drives the one-tap carrier login under Robolectric. openOneTapLogin grants the phone
 * permissions, gives the shadow telephony service a SIM operator and a line number, and prefetches
 * the number through the CMCC operator info. It then lets AccountLoginUtil.login pick a screen
 * from a plain host activity, and builds AccountSdkLoginActivity from the intent the host
 * recorded. Each test starts from that screen and leaves it by a different path: a successful
 * login, repeated failures that end in an SMS offer, or the row of other login ways.
 */
package com.renvozo.library.account.activity.login

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.R
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.OperatorInfoFactory
import com.renvozo.library.account.waitFor
import com.renvozo.library.analytics.AnalyticsReporter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkLoginActivityTest {
    @get:Rule
    val api = AccountApiRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This one shadow is shared by the helper and the failure test, so clearing the line number
     * later acts on the same telephony service the prefetch read.
     */
    private val telephony by lazy { shadowOf(app.getSystemService(TelephonyManager::class.java)) }

    /** A China Mobile SIM with its number, which the carrier SDK has fetched; the login opens one-tap login. */
    private fun openOneTapLogin(): AccountSdkLoginActivity {
        // The operator, permissions and line number are all set before prefetchPhone runs; the
        // masked number the screen later shows comes from the line number set here.
        api.initAgreed()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        telephony.setSimOperator("46000")
        telephony.setLine1Number("13912345678")
        OperatorInfoFactory.obtain(MobileOperator.CMCC).prefetchPhone(app, 0, 0)

        // AccountLoginUtil.login needs an activity to start from. The test reads the intent the
        // host recorded and builds the login activity from it, so the intent's extras reach the
        // screen unchanged.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AccountLoginUtil.login(host, false, null)
        val intent = shadowOf(host).nextStartedActivity
        // Fails here, before any view lookup, if the router chose a screen other than one-tap
        // login.
        assertEquals(AccountSdkLoginActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AccountSdkLoginActivity::class.java, intent).setup().get()
    }

    @Test
    fun simNumberOpensOneTapLoginWhichLogsItIn() {
        val activity = openOneTapLogin()
        // The 11-digit number keeps its first three and last three digits, with the five between
        // masked: 13912345678 becomes 139*****678.
        assertEquals("139*****678", activity.findViewById<TextView>(R.id.tv_login_quick_number).text.toString())
        activity.findViewById<View>(R.id.chb_agree_rule).performClick()
        activity.findViewById<View>(R.id.btn_login_quick).performClick()
        // The login does not finish within the click, so the test waits for the facade to report
        // it before it reads the user.
        waitFor { AccountSdkFacade.isLogin() }
        assertEquals("13912345678", AccountSdkFacade.getUserInfo(false).phone)
        assertTrue(activity.isFinishing)
        // The login's report names the carrier it went through.
        val report = AnalyticsReporter.getEvents().last { it.name == "C10A3L1" || it.name == "C11A3L1" }
        assertEquals("cmcc", report.params.first { it.key == "carrier" }.value)
    }

    @Test
    fun failedOneTapTellsTwiceThenOffersSmsLogin() {
        val activity = openOneTapLogin()
        activity.findViewById<View>(R.id.chb_agree_rule).performClick()
        // The carrier can no longer vouch for a number: no token.
        telephony.setLine1Number(null)
        // The first two failures each show only a toast and no dialog. The toast is reset each
        // round, so the wait matches this round's toast and not the one before it.
        repeat(2) {
            ShadowToast.reset()
            activity.findViewById<View>(R.id.btn_login_quick).performClick()
            waitFor { ShadowToast.getTextOfLatestToast() == "One-tap login failed, try again" }
            assertNull(ShadowAlertDialog.getLatestAlertDialog())
        }
        // The third failure shows a dialog instead. Its positive button leads to SMS login, and
        // idling the main looper lets work the click posted run before the started activity is
        // read.
        activity.findViewById<View>(R.id.btn_login_quick).performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AccountSdkLoginSmsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(AccountSdkFacade.isLogin())
    }

    @Test
    fun otherWaysRowOffersTheOtherLoginsButItsOwnSms() {
        val activity = openOneTapLogin()
        // Idled so the screen's posted setup has run before the expand toggle is pressed.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.lly_expand).performClick()
        val row = activity.findViewById<ViewGroup>(R.id.other_platforms)
        assertTrue(row.isShown)
        val icons = (0 until row.childCount).map { row.getChildAt(it) }
        // The row offers other logins but not SMS. The agreement box is ticked only after this
        // check and before the email icon is tapped.
        assertNull(icons.firstOrNull { it.contentDescription == "sms" })
        activity.findViewById<View>(R.id.chb_agree_rule).performClick()
        icons.first { it.contentDescription == "email" }.performClick()
        assertEquals(AccountSdkLoginEmailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
