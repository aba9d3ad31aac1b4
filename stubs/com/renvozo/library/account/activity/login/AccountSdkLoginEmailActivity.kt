// Compile stand-in for the excluded activity/login/AccountSdkLoginEmailActivity.kt (the email login screen, not in yet): it opens no screen.
package com.renvozo.library.account.activity.login

import android.content.Context
import com.renvozo.library.account.util.login.LoginSession

class AccountSdkLoginEmailActivity {
    companion object Launcher {
        @JvmStatic
        fun launch(context: Context, loginSession: LoginSession) {
        }
    }
}
