package com.renvozo.library.account.activity.help

import android.content.Context
import com.renvozo.library.account.activity.AccountSdkInputPhoneActivity
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean

/**
 * The help centre's look-up of a log-off's result: the phone of the account and its code (from 6)
 * lead to the result page with the server's answer.
 */
class AccountSdkLogoffResultActivity {
    companion object {
        fun start(context: Context) {
            val bean = AccountSdkVerifyPhoneDataBean()
            bean.from = 6
            AccountSdkInputPhoneActivity.start(context, bean)
        }
    }
}
