// Compile stand-in for the excluded activity/bind/AccountQuickBindActivity.kt (its chain needs the account API): nothing opens.
package com.renvozo.library.account.activity.bind

import android.content.Context
import android.content.Intent
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.enums.BindUIMode

class AccountQuickBindActivity {
    companion object Launcher {
        @JvmStatic
        fun startActivity(context: Context, mode: BindUIMode?, bindDataBean: AccountSdkBindDataBean?) {
        }

        @JvmStatic
        @JvmOverloads
        fun createIntent(
            context: Context,
            uiMode: BindUIMode,
            bindDataBean: AccountSdkBindDataBean?,
            handleCode: String? = null,
            showUnbindOldPhone: Boolean = true
        ): Intent = Intent()
    }
}
