// Compile stand-in for the excluded activity/screen/fragment/RecentLoginFragment.kt (the half-screen recent accounts page, not in yet): an empty page.
package com.renvozo.library.account.activity.screen.fragment

import androidx.fragment.app.Fragment
import com.renvozo.library.account.util.login.LoginSession

class RecentLoginFragment : Fragment() {
    companion object {
        fun newInstance(loginSession: LoginSession): RecentLoginFragment = RecentLoginFragment()
    }
}
