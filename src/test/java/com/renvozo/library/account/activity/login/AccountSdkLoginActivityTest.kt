package com.renvozo.library.account.activity.login

import android.Manifest
import android.app.Activity
import android.app.Application
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.R
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.OperatorInfoFactory
import com.renvozo.library.account.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkLoginActivityTest {
    @get:Rule
    val api = AccountApiRule()

    @Test
    fun simNumberOpensOneTapLoginWhichLogsItIn() {
        val app = RuntimeEnvironment.getApplication()
        api.initAgreed()
        // A China Mobile SIM with its number, which the carrier SDK has fetched.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setSimOperator("46000")
        telephony.setLine1Number("13912345678")
        OperatorInfoFactory.obtain(MobileOperator.CMCC).prefetchPhone(app, 0, 0)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AccountLoginUtil.login(host, false, null)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AccountSdkLoginActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(AccountSdkLoginActivity::class.java, intent).setup().get()
        assertEquals("139*****678", activity.findViewById<TextView>(R.id.tv_login_quick_number).text.toString())
        activity.findViewById<View>(R.id.chb_agree_rule).performClick()
        activity.findViewById<View>(R.id.btn_login_quick).performClick()
        waitFor { AccountSdkFacade.isLogin() }
        assertEquals("13912345678", AccountSdkFacade.getUserInfo(false).phone)
        assertTrue(activity.isFinishing)
    }
}
