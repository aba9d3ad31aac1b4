// Compile stand-in for the excluded activity/screen/fragment/QuickLoginFragment.kt (the half-screen one-tap login page, not in yet): an empty page.
package com.renvozo.library.account.activity.screen.fragment

import androidx.fragment.app.Fragment
import com.renvozo.library.account.util.login.LoginSession

class QuickLoginFragment : Fragment() {
    companion object {
        fun newInstance(loginSession: LoginSession): QuickLoginFragment = QuickLoginFragment()
    }
}
