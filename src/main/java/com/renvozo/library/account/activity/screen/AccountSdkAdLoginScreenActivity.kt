/*
 * Hosts the ad-driven login flow, choosing among SSO, quick and SMS login fragments by page
 * number. start packs the AdLoginSession and page into the intent; onCreate checks the session,
 * loads its view model and adds the chosen fragment with the header hidden and footer shown. The
 * facade's ad-login status is set true in onCreate and false in onDestroy, and activity results
 * are forwarded to the facade's login handler.
 */
package com.renvozo.library.account.activity.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.AdQuickLoginFragment
import com.renvozo.library.account.activity.screen.fragment.AdSmsLoginFragment
import com.renvozo.library.account.activity.screen.fragment.AdSsoLoginFragment
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.AdLoginSession

class AccountSdkAdLoginScreenActivity : AccountSdkFragmentTransactionActivity() {

    companion object {

        /**
         * Pages 0 and 1 go to SSO with the page passed on, 3 to quick login, and every other value
         * to SMS login; for example the default page 4 gives SMS.
         */
        fun createFragment(targetPage: Int, showHeader: Boolean = true, showFooter: Boolean = false): Fragment {
            return when (targetPage) {
                0, 1 -> {
                    AdSsoLoginFragment.newInstance(targetPage, showFooter)
                }
                3 -> {
                    AdQuickLoginFragment.newInstance(showFooter)
                }
                else -> {
                    AdSmsLoginFragment.newInstance(showHeader, showFooter)
                }
            }
        }

        fun start(context: Context, adLoginSession: AdLoginSession, targetPage: Int) {
            val intent = Intent(context, AccountSdkAdLoginScreenActivity::class.java)
            val activityContext = context is Activity
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!activityContext) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("page", targetPage)
            intent.putExtra("ad_login_session", adLoginSession)
            context.startActivity(intent)
            // The enter animation is only applied when an Activity started the screen.
            if (activityContext) {
                (context as Activity).overridePendingTransition(R.anim.accountsdk_dialog_activity_enter, 0)
            }
        }
    }

    override fun getScreenType(): Int {
        return 2
    }

    override fun getContainerId(): Int {
        return R.id.body
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val loginHandler = AccountSdkFacade.getLoginHandler()
        // Request code 9001 is treated as a Google web-view result; resultCode is not passed on, 0
        // is sent in its place.
        if (requestCode == 9001) {
            loginHandler?.onWebViewResult(this, null, AccountSdkPlatform.GOOGLE, 0, data)
        } else {
            loginHandler?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adLoginSession =
            intent.getParcelableExtra<AdLoginSession>("ad_login_session")
        // A missing session or empty adUrl closes the screen before any layout is set; onDestroy
        // still resets the ad-login status.
        if (adLoginSession == null || adLoginSession.adUrl.isEmpty()) {
            finish()
            return
        }
        val targetFragment = intent.getIntExtra("page", 4)
        setContentView(R.layout.accountsdk_ad_login_screen_activity)
        adLoginSession.loadViewModel(this)
        addFragment(createFragment(targetFragment, false, true))
        // Set only after the fragment is added; onDestroy sets it back to false.
        AccountSdkFacade.getAdLoginStatus().value = true
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountSdkFacade.getAdLoginStatus().value = false
    }

    override fun onResume() {
        super.onResume()
        // After a 100 ms delay on each resume, the navigation bar is made transparent and its
        // background view hidden if the view exists.
        window.decorView.postDelayed({
            val navigationBarBackground = findViewById<View>(android.R.id.navigationBarBackground)
            window.navigationBarColor = Color.TRANSPARENT
            if (navigationBarBackground != null) {
                navigationBarBackground.visibility = View.INVISIBLE
            }
        }, 100L)
    }
}
