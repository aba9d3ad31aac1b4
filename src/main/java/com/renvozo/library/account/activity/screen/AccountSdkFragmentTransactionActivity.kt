package com.renvozo.library.account.activity.screen

import android.app.Activity
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountSdkKeyDownFragment
import com.renvozo.library.account.activity.screen.fragment.ScreenFragmentHost

/**
 * Base of the half-screen login panels: their login pages are fragments shown one over the other
 * in the panel's container.
 */
abstract class AccountSdkFragmentTransactionActivity : BaseAccountLoginRegisterActivity(), ScreenFragmentHost {

    abstract fun getContainerId(): Int

    /** Closing the panel reports the login page's exit, as a full-screen login page does. */
    override fun getFinishCode(): Int = Activity.RESULT_CANCELED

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

    override fun canGoBack(fragment: Fragment): Boolean = peekFragment() === fragment && getFragmentCount() > 1

    override fun goBack() {
        val top = popFragment() ?: return
        val transaction = supportFragmentManager.beginTransaction().remove(top)
        peekFragment()?.let { transaction.show(it) }
        transaction.commitAllowingStateLoss()
    }

    override fun goNext(current: Fragment, next: Fragment) {
        replaceFragment(current, next)
    }

    override fun removeScreen(fragment: Fragment) {
        val above = ArrayList<Fragment>()
        while (true) {
            val f = popFragment() ?: break
            if (f === fragment) break
            above.add(f)
        }
        for (i in above.indices.reversed()) pushFragment(above[i])
        val transaction = supportFragmentManager.beginTransaction().remove(fragment)
        if (above.isEmpty()) peekFragment()?.let { transaction.show(it) }
        transaction.commitAllowingStateLoss()
    }

    /** The top page takes the back key first; else the panel goes back a page, or closes. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        val top = peekFragment()
        if (top is AccountSdkKeyDownFragment && top.onKeyDown(keyCode, event)) {
            return true
        }
        if (top != null && canGoBack(top)) {
            goBack()
        } else {
            finish()
        }
        return true
    }
}
