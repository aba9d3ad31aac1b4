// Compile stand-in for the excluded activity/login/AccountSdkRegisterEmailActivity.kt (email register, not in yet): it opens no screen.
package com.renvozo.library.account.activity.login

import android.content.Context
import com.renvozo.library.account.util.login.LoginSession

class AccountSdkRegisterEmailActivity {
    companion object {
        fun start(context: Context, loginSession: LoginSession) {
        }
    }
}
