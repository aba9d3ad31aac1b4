// Compile stand-in for the excluded activity/screen/fragment/ScreenSsoFragment.kt (the half-screen sibling-app login page, not in yet): an empty page.
package com.renvozo.library.account.activity.screen.fragment

import androidx.fragment.app.Fragment
import com.renvozo.library.account.util.login.LoginSession

class ScreenSsoFragment : Fragment() {
    companion object {
        fun newInstance(loginSession: LoginSession): ScreenSsoFragment = ScreenSsoFragment()
    }
}
