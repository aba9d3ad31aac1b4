// Compile stand-in for the excluded activity/screen/bind/AccountQuickBindDialogActivity.kt (its chain needs the account API): nothing opens.
package com.renvozo.library.account.activity.screen.bind

import android.content.Context
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.enums.BindUIMode

class AccountQuickBindDialogActivity {
    companion object {
        @JvmStatic
        fun startWithMode(context: Context, mode: BindUIMode?) {
        }

        @JvmStatic
        fun startWithBindData(context: Context, mode: BindUIMode?, bean: AccountSdkBindDataBean?) {
        }
    }
}
