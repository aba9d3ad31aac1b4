// Stand-in for the account library's phone-and-password login screen, which the tree does not have: it opens no screen.
package com.renvozo.library.account.activity.login

import android.content.Context
import com.renvozo.library.account.util.login.LoginSession

class AccountSdkLoginPhoneActivity {
    companion object {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
        }
    }
}
