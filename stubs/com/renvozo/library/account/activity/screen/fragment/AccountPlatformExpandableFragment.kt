// Compile stand-in for the excluded activity/screen/fragment/AccountPlatformExpandableFragment.kt (the other platforms' login row, not in yet): it opens no screen.
package com.renvozo.library.account.activity.screen.fragment

import androidx.fragment.app.Fragment
import com.renvozo.library.account.util.login.LoginSession

class AccountPlatformExpandableFragment : Fragment() {
    companion object {
        fun getInstance(loginSession: LoginSession): AccountPlatformExpandableFragment = AccountPlatformExpandableFragment()
    }
}
