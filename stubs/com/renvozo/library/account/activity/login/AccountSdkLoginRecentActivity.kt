// Compile stand-in for the excluded activity/login/AccountSdkLoginRecentActivity.kt (the recent accounts screen, not in yet): it opens no screen.
package com.renvozo.library.account.activity.login

import android.content.Context
import com.renvozo.library.account.util.login.LoginSession

class AccountSdkLoginRecentActivity {
    companion object {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
        }
    }
}
