/*
 * Provides two helpers shared with other login tests and checks that a login tapped with the
 * agreement box unticked waits on the policy dialog. policyDialog first idles the main looper so
 * that a pending dialog transaction is committed. It then finds the dialog by its tag and returns
 * null when none is shown. agreeToThePolicies taps the dialog's agree button and throws a null
 * pointer exception if no dialog is up. The test cancels once, then agrees, and checks that the
 * box state follows each choice.
 */
package com.renvozo.library.account.activity.login.fragment

import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.waitFor
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.openEmailLogin
import com.renvozo.library.account.open.AccountSdkFacade
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The policy dialog that a login screen shows while its agreement box is unticked. */
internal fun policyDialog(activity: FragmentActivity): DialogFragment? {
    shadowOf(Looper.getMainLooper()).idle()
    return activity.supportFragmentManager.findFragmentByTag("PrivacyPolicyDialogFragment") as DialogFragment?
}

internal fun agreeToThePolicies(activity: FragmentActivity) {
    policyDialog(activity)!!.requireDialog().findViewById<View>(R.id.tv_agree).performClick()
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyPolicyDialogFragmentTest {
    @get:Rule
    val api = AccountApiRule()

    @Test
    fun loginWaitsForThePolicyDialogsAgreement() {
        val activity = openEmailLogin(api)
        activity.findViewById<EditText>(R.id.et_login_email_password).setText("secret1")
        val login = activity.findViewById<View>(R.id.btn_login_email)

        // Unticked: the login asks in the policy dialog first; cancel drops it.
        login.performClick()
        // requireDialog throws if the fragment has no dialog, so this line also asserts that the
        // dialog was built.
        val dialog = policyDialog(activity)!!.requireDialog()
        assertEquals("Agree and log in", dialog.findViewById<TextView>(R.id.tv_agree).text.toString())
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        // Cancel dismisses the fragment, so the tag lookup finds nothing afterwards.
        assertNull(policyDialog(activity))
        assertFalse(AccountSdkFacade.isLogin())
        assertFalse(activity.findViewById<View>(R.id.chb_agree_rule).isSelected)

        // Agreeing ticks the box and the login goes on.
        login.performClick()
        agreeToThePolicies(activity)
        // The login is not tapped again: agreeing alone carries the pending login on.
        waitFor { AccountSdkFacade.isLogin() }
        assertTrue(activity.findViewById<View>(R.id.chb_agree_rule).isSelected)
    }
}
