package com.renvozo.library.account.activity.screen

import androidx.fragment.app.Fragment
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.screen.fragment.ScreenFragmentHost

/**
 * Base of the half-screen login panels: their login pages are fragments shown one over the other
 * in the panel's container.
 */
abstract class AccountSdkFragmentTransactionActivity : BaseAccountLoginRegisterActivity(), ScreenFragmentHost {

    abstract fun getContainerId(): Int

    /** 0 for the login panel, 1 for the ad login panel. */
    open fun getScreenType(): Int = 0

    fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(getContainerId(), fragment).commitAllowingStateLoss()
        pushFragment(fragment)
    }

    fun replaceFragment(lastFragment: Fragment, fragment: Fragment) {
        supportFragmentManager.beginTransaction().hide(lastFragment).add(getContainerId(), fragment)
            .commitAllowingStateLoss()
        pushFragment(fragment)
    }

    override fun showFragment(fragment: Fragment) {
        val last = peekFragment()
        if (last == null) addFragment(fragment) else replaceFragment(last, fragment)
    }

    public override fun peekFragment(): Fragment? = super.peekFragment()
}
