// Compile stand-in for the excluded activity/screen/fragment/AdQuickLoginFragment.kt (the ad panel's one-tap page, whose one-tap view model is not in yet): an empty page.
package com.renvozo.library.account.activity.screen.fragment

import androidx.fragment.app.Fragment

class AdQuickLoginFragment : Fragment() {
    companion object {
        fun newInstance(isFirstPage: Boolean): AdQuickLoginFragment = AdQuickLoginFragment()
    }
}
