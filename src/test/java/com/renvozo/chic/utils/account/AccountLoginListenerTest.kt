/*
 * Checks that a QQ login started through AccountLoginListener, after onPrepare with the same
 * activity, shows a toast saying QQ is not installed. The Robolectric package manager has no QQ
 * app installed in this setup.
 */
package com.renvozo.chic.utils.account

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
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
class AccountLoginListenerTest {
    @Test
    fun platformLoginWithoutTheQqAppSaysSo() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val listener = AccountLoginListener()
        // onPrepare is called with the activity first, and onLoginStart then gets that same
        // activity, a null second argument and 0.
        listener.onPrepare(activity)
        listener.onLoginStart(activity, null, AccountSdkPlatform.QQ, 0)
        // Idling the main looper lets any posted work run before the latest toast text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast())
    }
}
