package com.renvozo.library.account.activity.screen.fragment

import androidx.fragment.app.Fragment

/**
 * A half-screen login panel that shows its login pages as fragments, one over the other.
 */
interface ScreenFragmentHost {
    fun showFragment(fragment: Fragment)

    fun peekFragment(): Fragment?

    /** Whether [fragment] is the top page with another page under it. */
    fun canGoBack(fragment: Fragment): Boolean

    /** Drops the top page and shows the one under it. */
    fun goBack()

    /** Shows [next] over [current]. */
    fun goNext(current: Fragment, next: Fragment)

    /** Takes [fragment] out of the panel's pages. */
    fun removeScreen(fragment: Fragment)
}
