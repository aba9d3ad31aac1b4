// Compile stand-in for the excluded activity/login/AccountSdkLoginActivity.kt (the one-tap login screen, not in yet): it opens no screen.
package com.renvozo.library.account.activity.login

import android.content.Context
import com.renvozo.library.account.util.login.LoginSession

class AccountSdkLoginActivity {
    companion object {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
        }
    }
}
