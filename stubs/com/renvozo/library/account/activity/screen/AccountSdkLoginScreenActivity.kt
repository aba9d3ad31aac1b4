// Compile stand-in for the excluded activity/screen/AccountSdkLoginScreenActivity.kt (the half-screen login panel, whose login fragments are not in yet): it opens no screen.
package com.renvozo.library.account.activity.screen

import android.content.Context
import androidx.fragment.app.Fragment
import com.renvozo.library.account.util.login.LoginSession

class AccountSdkLoginScreenActivity : AccountSdkFragmentTransactionActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession?, targetPage: Int) {
        }
    }

    override fun getContainerId(): Int = 0

    fun showLoginFragment(targetFragment: Int, lastFragment: Fragment?, loginSession: LoginSession) {
    }
}
