/*
 * Hosts the recent-login screen. start packs a LoginSession into the intent, and onCreate reads it
 * back and shows a RecentLoginFragment in the body container. Activity results are passed on to
 * the facade's login handler.
 */
package com.renvozo.library.account.activity.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.login.LoginSession

class AccountSdkRecentScreenActivity : AccountSdkFragmentTransactionActivity() {
    /**
     * Matches the view that onCreate's transaction replaces.
     */
    override fun getContainerId() = R.id.body

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val handler = AccountSdkFacade.getLoginHandler()
        // Request code 9001 is passed on as a Google web result, with a fixed 0 and without
        // resultCode. Any other code goes to the handler unchanged. When no handler is set, both
        // are dropped.
        if (requestCode == 9001) { //google登录
            handler?.onWebViewResult(
                this,
                null,
                AccountSdkPlatform.GOOGLE,
                0,
                data
            )
        } else { //内部的activity的处理
            handler?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_recent_login_screen_activity)
        val loginSession = LoginSession.fromIntent(intent)
        // Without a session in the intent there is nothing to show, so the screen closes before
        // the fragment can run.
        if (loginSession == null) {
            finish()
            return
        }
        val fragment = RecentLoginFragment.newInstance(loginSession)
        pushFragment(fragment)

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.body, fragment)
        transaction.commit()
    }

    companion object {
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkRecentScreenActivity::class.java)
            // The session travels in the intent, which is why onCreate finishes when
            // LoginSession.fromIntent finds none.
            loginSession.serialize(intent)
            // On Android, starting an activity from a non-Activity context, such as the
            // application context, needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
