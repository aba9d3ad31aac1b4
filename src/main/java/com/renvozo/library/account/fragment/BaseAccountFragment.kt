package com.renvozo.library.account.fragment

import androidx.fragment.app.Fragment

/**
 * Base of the account library's fragments: the login page (ui mode) a fragment shows, as the
 * login activities number them (4 SMS, 3 one-tap, 14 recent, ...).
 */
open class BaseAccountFragment : Fragment() {
    open fun getFragmentUiMode(): Int = -1
}
