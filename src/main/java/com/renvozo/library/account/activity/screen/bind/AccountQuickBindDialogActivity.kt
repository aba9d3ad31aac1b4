/*
 * Shows the quick-bind screen as an activity that hosts a single QuickBindDialogFragment inside
 * the login screen layout. The static starters put the UI mode and optional bind data into the
 * launching intent. onCreate then inflates the layout, mounts the fragment into the ll_login
 * container and reports a half-screen view of the quick-bind page. onStop hides the soft keyboard.
 */
package com.renvozo.library.account.activity.screen.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity
import com.renvozo.library.account.activity.screen.fragment.QuickBindDialogFragment
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkKeyboardUtil

/**
 * 快速绑定弹窗
 */
class AccountQuickBindDialogActivity : AccountSdkFragmentTransactionActivity() {

    override fun getUiMode(): Int {
        return 11
    }

    override fun getContainerId(): Int {
        return R.id.ll_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the transaction below, because the container returned by
        // getContainerId lives in it.
        setContentView(R.layout.accountsdk_login_screen_activity)
        val fragment = QuickBindDialogFragment()
        pushFragment(fragment)
        supportFragmentManager.beginTransaction().replace(getContainerId(), fragment).commit()
        AccountAnalytics.reportAccountView(AccountAccessPage(SceneType.HALF_SCREEN, ScreenName.QUICK_BIND))
    }

    override fun onStop() {
        super.onStop()
        // Any Throwable from hiding the keyboard is swallowed, so the stop callback always
        // completes.
        try { //隐藏键盘
            AccountSdkKeyboardUtil.hideKeyboard(this)
        } catch (e: Throwable) {
        }
    }

    companion object {
        /**
         * start activity with See [BindUIMode].
         */
        @JvmStatic
        fun startWithMode(context: Context, mode: BindUIMode?) {
            // Delegates with no bind data, so the bind_data extra is put as null.
            startWithBindData(context, mode, null)
        }

        /**
         * start activity with [BindUIMode].
         */
        @JvmStatic
        fun startWithBindData(context: Context, mode: BindUIMode?, bean: AccountSdkBindDataBean?) {
            val intent = Intent(context, AccountQuickBindDialogActivity::class.java)
            intent.putExtra("UiMode", mode)
            intent.putExtra("bind_data", bean)
            // Android requires a new task when an activity is started from a non-Activity context
            // such as an application context. This assignment replaces the intent's flags rather
            // than adding to them.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
