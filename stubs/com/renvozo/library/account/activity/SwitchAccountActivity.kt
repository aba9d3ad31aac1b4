// Compile stand-in for the excluded activity/SwitchAccountActivity.kt (its chain needs the account API): nothing opens.
package com.renvozo.library.account.activity

import android.content.Context
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity

class SwitchAccountActivity : BaseAccountLoginRegisterActivity() {
    companion object {
        @JvmStatic
        fun startSwitchPage(context: Context, toShowVip: Boolean) {
        }
    }
}
