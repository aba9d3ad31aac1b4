// Compile stand-in for the excluded activity/screen/AccountSdkAdLoginScreenActivity.kt (the ad login panel, whose login fragments are not in yet): it opens no screen.
package com.renvozo.library.account.activity.screen

import android.content.Context
import androidx.fragment.app.Fragment
import com.renvozo.library.account.open.AdLoginSession

class AccountSdkAdLoginScreenActivity : AccountSdkFragmentTransactionActivity() {
    companion object {
        fun createFragment(targetPage: Int, showHeader: Boolean = true, showFooter: Boolean = false): Fragment = Fragment()

        fun start(context: Context, adLoginSession: AdLoginSession, targetPage: Int) {
        }
    }

    override fun getContainerId(): Int = 0
}
