package com.renvozo.library.account.activity

import androidx.fragment.app.Fragment

object AccountSdkLoginHelper {
    /** The fragment is on a screen that is not going away. */
    fun isFragmentAlive(fragment: Fragment): Boolean {
        val activity = fragment.activity ?: return false
        return fragment.isAdded && !fragment.isRemoving && !activity.isFinishing && !activity.isDestroyed
    }
}
