package com.renvozo.library.account.activity.screen.fragment

import android.view.KeyEvent

/**
 * A login page fragment that may take a key (back) before its activity does.
 */
interface AccountSdkKeyDownFragment {
    /** True when the fragment used the key. */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
}
