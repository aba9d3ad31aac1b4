/*
 * Exercises the ad login screen, a panel started through loginWithAdSession that shows a picture
 * loaded from a file path above a login body. The device's state picks that body. On a fresh
 * device it is the SMS panel; after a logout it offers the last account by SSO; with a readable
 * SIM number prefetched for the CMCC operator it offers one-tap login. The screen finishes on its
 * own when the picture path is empty or the file is missing, and while the picture shows it stays
 * until close is tapped. adPicture writes a small PNG into the per-test temporary folder so each
 * test has a real picture to load.
 */
package com.renvozo.library.account.activity.screen

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.SmsVerifyFragment
import com.renvozo.library.account.activity.screen.fragment.AdQuickLoginFragment
import com.renvozo.library.account.activity.screen.fragment.AdSmsLoginFragment
import com.renvozo.library.account.activity.screen.fragment.AdSsoLoginFragment
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.OperatorInfoFactory
import com.renvozo.library.account.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkAdLoginScreenActivityTest {
    @get:Rule
    val api = AccountApiRule()

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        api.initAgreed()
    }

    @Test
    fun adSmsPanelLogsInThenOffersThatAccount() {
        val ad = adPicture()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The builder takes the picture path; setText sets the label of the get-code button, which
        // is checked below.
        AccountSdkFacade.loginWithAdSession(caller, AdLoginSession.Builder(ad.path).setText("Get code"))
        val started = shadowOf(caller).nextStartedActivity
        assertEquals(AccountSdkAdLoginScreenActivity::class.java.name, started.component!!.className)

        val screen = Robolectric.buildActivity(AccountSdkAdLoginScreenActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The ad login status reads true while this screen is up.
        assertEquals(true, AccountSdkFacade.getAdLoginStatus().value)
        val panel = screen.supportFragmentManager.findFragmentById(R.id.body) as AdSmsLoginFragment
        // A local function, so each call reads whichever page is in the panel's content container
        // at that moment; the code request swaps that page.
        fun page() = panel.childFragmentManager.findFragmentById(R.id.fragment_content)
        assertTrue(page() is AccountSdkSmsInputFragment)
        assertEquals("Get code", screen.findViewById<TextView>(R.id.btn_login_get_sms).text.toString())
        // The picture loads asynchronously, and the screen must not finish while it waits.
        waitFor { screen.findViewById<ImageView>(R.id.ad_image).drawable != null }
        assertFalse(screen.isFinishing)

        screen.findViewById<View>(R.id.chb_agree_rule).performClick()
        screen.findViewById<EditText>(R.id.et_login_phone).setText("13800138002")
        screen.findViewById<View>(R.id.btn_login_get_sms).performClick()
        waitFor { page() is SmsVerifyFragment }
        assertFalse(AccountSdkFacade.isLogin())

        val code = api.server.sentCode("86", "13800138002")!!
        // Filling the code field triggers the login without a button tap, and a successful login
        // finishes the screen.
        screen.findViewById<EditText>(R.id.et_input_code).setText(code)
        waitFor { AccountSdkFacade.isLogin() }
        assertEquals("13800138002", AccountSdkFacade.getUserInfo(false).phone)
        assertTrue(screen.isFinishing)

        // The uid is kept to show that the SSO panel below logs the same account back in.
        val uid = AccountSdkFacade.getUid()

        // Signed out, the panel offers the account this device logged in last, with its device password.
        AccountSdkFacade.logoutDefault()
        // No setText this time; the body is now AdSsoLoginFragment because the device holds a
        // logged-out account.
        AccountSdkFacade.loginWithAdSession(caller, AdLoginSession.Builder(ad.path))
        val again = Robolectric.buildActivity(AccountSdkAdLoginScreenActivity::class.java, shadowOf(caller).nextStartedActivity)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(again.supportFragmentManager.findFragmentById(R.id.body) is AdSsoLoginFragment)
        assertFalse(AccountSdkFacade.isLogin())
        again.findViewById<View>(R.id.chb_agree_rule).performClick()
        again.findViewById<View>(R.id.btn_login).performClick()
        waitFor { AccountSdkFacade.isLogin() }
        assertEquals(uid, AccountSdkFacade.getUid())
    }

    @Test
    fun panelClosesWithoutItsAdPictureOrOnClose() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An empty path finishes the screen within setup, so no wait is needed.
        AccountSdkFacade.loginWithAdSession(caller, AdLoginSession.Builder(""))
        val noUrl = Robolectric.buildActivity(AccountSdkAdLoginScreenActivity::class.java, shadowOf(caller).nextStartedActivity)
            .setup().get()
        assertTrue(noUrl.isFinishing)

        // A path to a file that was never created fails only when the load runs, so the test waits
        // for the screen to finish.
        AccountSdkFacade.loginWithAdSession(caller, AdLoginSession.Builder(folder.root.path + "/missing.png"))
        val screen = Robolectric.buildActivity(AccountSdkAdLoginScreenActivity::class.java, shadowOf(caller).nextStartedActivity)
            .setup().get()
        waitFor { screen.isFinishing }

        // With its picture, the panel stays until its close button is tapped.
        AccountSdkFacade.loginWithAdSession(caller, AdLoginSession.Builder(adPicture().path))
        val shown = Robolectric.buildActivity(AccountSdkAdLoginScreenActivity::class.java, shadowOf(caller).nextStartedActivity)
            .setup().get()
        waitFor { shown.findViewById<ImageView>(R.id.ad_image).drawable != null }
        assertFalse(shown.isFinishing)
        shown.findViewById<View>(R.id.btn_close).performClick()
        // Close finishes the screen at once and logs nobody in.
        assertTrue(shown.isFinishing)
        assertFalse(AccountSdkFacade.isLogin())
    }

    @Test
    fun adPanelOffersOneTapLoginForTheSimNumber() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        // The operator code and line number are set on the shadow TelephonyManager, which the
        // granted permissions make readable, before the CMCC operator prefetches the phone.
        telephony.setSimOperator("46000")
        telephony.setLine1Number("13912345670")
        OperatorInfoFactory.obtain(MobileOperator.CMCC).prefetchPhone(app, 0, 0)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        AccountSdkFacade.loginWithAdSession(caller, AdLoginSession.Builder(adPicture().path))

        val screen = Robolectric.buildActivity(AccountSdkAdLoginScreenActivity::class.java, shadowOf(caller).nextStartedActivity)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.body) is AdQuickLoginFragment)
        // The 11-digit number is shown with its first three and last three digits kept and the
        // middle five masked: 13912345670 becomes 139*****670.
        assertEquals("139*****670", screen.findViewById<TextView>(R.id.tv_login_quick_number).text.toString())
        screen.findViewById<View>(R.id.chb_agree_rule).performClick()
        screen.findViewById<View>(R.id.btn_login).performClick()
        waitFor { AccountSdkFacade.isLogin() }
        // The one-tap login signs in the SIM's full number.
        assertEquals("13912345670", AccountSdkFacade.getUserInfo(false).phone)
        assertTrue(screen.isFinishing)
    }

    /**
     * newFile fails if ad.png already exists, so each test calls this only once; the 60 by 30 RGB
     * image only needs to decode.
     */
    private fun adPicture() = folder.newFile("ad.png").also {
        ImageIO.write(BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "png", it)
    }
}
