// Stand-in for the account library's log-off result screen, which the tree does not have: it opens nothing.
package com.renvozo.library.account.activity.help

import android.content.Context

class AccountSdkLogoffResultActivity {
    companion object {
        fun start(context: Context) {
        }
    }
}
