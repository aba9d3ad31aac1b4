package com.renvozo.library.account.fragment

import androidx.fragment.app.Fragment
import com.renvozo.library.account.activity.screen.fragment.ScreenFragmentHost

/**
 * Base of the account library's fragments: the login page (ui mode) a fragment shows, as the
 * login activities number them (4 SMS, 3 one-tap, 14 recent, ...).
 */
open class BaseAccountFragment : Fragment() {
    open fun getFragmentUiMode(): Int = -1

    /** The half-screen panel this page is shown in, when it is in one. */
    fun getScreenHost(): ScreenFragmentHost? = activity as? ScreenFragmentHost

    fun finishActivity() {
        activity?.finish()
    }

    /** Back to the page under this one in the panel; the panel closes when this is its only page. */
    fun finishFragment() {
        val host = getScreenHost()
        if (host != null && host.canGoBack(this)) {
            host.goBack()
        } else {
            finishActivity()
        }
    }
}
