// Compile stand-in for the excluded activity/login/AccountSdkLoginSsoActivity.kt (the sibling-app login screen, not in yet): it opens no screen.
package com.renvozo.library.account.activity.login

import android.content.Context
import com.renvozo.library.account.util.login.LoginSession

class AccountSdkLoginSsoActivity {
    companion object {
        @JvmStatic
        fun start(context: Context, session: LoginSession?) {
        }
    }
}
