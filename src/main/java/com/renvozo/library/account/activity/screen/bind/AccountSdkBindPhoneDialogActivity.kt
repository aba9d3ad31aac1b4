package com.renvozo.library.account.activity.screen.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity
import com.renvozo.library.account.activity.screen.fragment.SmsBindFragment
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.enums.BindUIMode

/**
 * 短信绑定弹窗: the half-screen phone bind by SMS code, for a device without a SIM number to bind in one tap.
 */
class AccountSdkBindPhoneDialogActivity : AccountSdkFragmentTransactionActivity() {

    override fun getUiMode(): Int {
        return 11
    }

    override fun getContainerId(): Int {
        return R.id.ll_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_screen_activity)
        val fragment = SmsBindFragment()
        pushFragment(fragment)
        supportFragmentManager.beginTransaction().replace(getContainerId(), fragment).commit()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, mode: BindUIMode?) {
            startWithData(context, mode, null)
        }

        /** The mode and bind data go under the keys the bind view model reads ("UiMode", "bind_data"). */
        @JvmStatic
        fun startWithData(context: Context, mode: BindUIMode?, bean: AccountSdkBindDataBean?) {
            val intent = Intent(context, AccountSdkBindPhoneDialogActivity::class.java)
            intent.putExtra("UiMode", mode)
            intent.putExtra("bind_data", bean)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
