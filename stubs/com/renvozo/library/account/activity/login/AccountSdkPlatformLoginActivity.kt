// Compile stand-in for the excluded activity/login/AccountSdkPlatformLoginActivity.kt (the platform login screen, not in yet): it opens no screen.
package com.renvozo.library.account.activity.login

import android.content.Context
import com.renvozo.library.account.util.login.LoginSession

class AccountSdkPlatformLoginActivity {
    companion object {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
        }
    }
}
