/*
 * Opens a login screen for a LoginSession and shows a single fragment chosen by page number. start
 * puts the session and page into the intent, onCreate validates both and applies the dialog theme
 * where needed, then calls showLoginFragment. showLoginFragment can also be called later with the
 * current fragment to swap in another page; an unknown page closes the activity.
 */
package com.renvozo.library.account.activity.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.PlatformLoginFragment
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment
import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment
import com.renvozo.library.account.activity.screen.fragment.ScreenSsoFragment
import com.renvozo.library.account.activity.screen.fragment.SmsLoginFragment
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.login.LoginSession

class AccountSdkLoginScreenActivity : AccountSdkFragmentTransactionActivity() {

    companion object {

        @JvmStatic
        fun start(context: Context, loginSession: LoginSession?, targetPage: Int) {
            val intent = Intent(context, AccountSdkLoginScreenActivity::class.java)
            // The session may be null here; onCreate then finishes the activity.
            intent.putExtra("login_session", loginSession)
            intent.putExtra("page", targetPage)
            val activityContext = context is Activity
            if (!activityContext) {
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and
                // gets no enter animation.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            if (activityContext) {
                (context as Activity).overridePendingTransition(R.anim.accountsdk_dialog_activity_enter, 0)
            }
        }
    }

    override fun getScreenType(): Int {
        return 0
    }

    override fun getContainerId(): Int {
        return R.id.ll_login
    }

    fun showLoginFragment(
        targetFragment: Int,
        lastFragment: Fragment?,
        loginSession: LoginSession
    ) {
        // Pages 4, 2, 0, 3 and 14 map to SMS, platform, SSO, quick and recent login; any other
        // value yields null and closes the screen.
        val thisFragment = when (targetFragment) {
            4 -> SmsLoginFragment.newInstance(loginSession)

            2 -> PlatformLoginFragment.newInstance(loginSession)

            0 -> ScreenSsoFragment.newInstance(loginSession)

            3 -> QuickLoginFragment.newInstance(loginSession)

            14 -> RecentLoginFragment.newInstance(loginSession)

            else -> null
        }
        if (thisFragment == null) {
            finish()
            return
        }
        // A null lastFragment means the first display, so the fragment is added; otherwise it
        // replaces lastFragment.
        if (lastFragment == null) {
            addFragment(thisFragment)
        } else {
            replaceFragment(lastFragment, thisFragment)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val loginHandler = AccountSdkFacade.getLoginHandler()
        // Request code 9001 is handed over as a Google web-view result with 0 in place of
        // resultCode; all others go to the handler's onActivityResult.
        if (requestCode == 9001) {
            loginHandler?.onWebViewResult(this, null, AccountSdkPlatform.GOOGLE, 0, data)
        } else {
            loginHandler?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val loginSession = intent.getParcelableExtra<LoginSession>("login_session")
        if(loginSession == null) {
            finish()
            return
        }
        // The dialog theme is applied only below Android 11 and before setContentView, so the
        // layout inflates with it.
        if(loginSession.getFromDialog() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            setTheme(R.style.LoginDialog1);
        }
        setContentView(R.layout.accountsdk_login_screen_activity)
        // A missing page gives -1, which closes the screen after the layout has already been set.
        val targetFragment = intent.getIntExtra("page", -1)
        if (targetFragment == -1) {
            finish()
            return
        }
        showLoginFragment(targetFragment, null, loginSession)
    }
}
