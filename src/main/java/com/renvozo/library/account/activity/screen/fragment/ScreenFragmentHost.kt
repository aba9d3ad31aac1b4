package com.renvozo.library.account.activity.screen.fragment

import androidx.fragment.app.Fragment

/**
 * A half-screen login panel that shows its login pages as fragments, one over the other.
 */
interface ScreenFragmentHost {
    fun showFragment(fragment: Fragment)

    fun peekFragment(): Fragment?
}
