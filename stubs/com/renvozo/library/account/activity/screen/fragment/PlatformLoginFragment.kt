// Compile stand-in for the excluded activity/screen/fragment/PlatformLoginFragment.kt (the half-screen platform login page, not in yet): an empty page.
package com.renvozo.library.account.activity.screen.fragment

import androidx.fragment.app.Fragment
import com.renvozo.library.account.util.login.LoginSession

class PlatformLoginFragment : Fragment() {
    companion object {
        fun newInstance(loginSession: LoginSession): PlatformLoginFragment = PlatformLoginFragment()
    }
}
