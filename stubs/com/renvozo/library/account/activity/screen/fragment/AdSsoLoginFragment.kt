// Compile stand-in for the excluded activity/screen/fragment/AdSsoLoginFragment.kt (the ad panel's sibling-app and history page, whose recent-login view model is not in yet): an empty page.
package com.renvozo.library.account.activity.screen.fragment

import androidx.fragment.app.Fragment

class AdSsoLoginFragment : Fragment() {
    companion object {
        fun newInstance(page: Int, firstPage: Boolean): AdSsoLoginFragment = AdSsoLoginFragment()
    }
}
