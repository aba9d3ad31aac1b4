// Compile stand-in for the excluded activity/AccountSdkInputPhoneActivity.kt (the look-up's phone input, whose verify chain is not in yet): it opens no screen.
package com.renvozo.library.account.activity

import android.content.Context
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean

class AccountSdkInputPhoneActivity {
    companion object {
        fun start(context: Context, accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean) {
        }
    }
}
