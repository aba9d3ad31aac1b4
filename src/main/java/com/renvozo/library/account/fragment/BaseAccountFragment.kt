package com.renvozo.library.account.fragment

import android.content.Context
import android.os.SystemClock
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.renvozo.library.account.activity.screen.fragment.ScreenFragmentHost

/**
 * Base of the account library's fragments: the login page (ui mode) a fragment shows, as the
 * login activities number them (4 SMS, 3 one-tap, 14 recent, ...).
 */
open class BaseAccountFragment : Fragment() {
    open fun getFragmentUiMode(): Int = -1

    /** Whether the input may take the keyboard when the page shows again. */
    protected var verifyEnabled = false

    /** Set to bring the keyboard up for the page's code (else input) field when it resumes. */
    protected var autoShowKeyboard = false

    /** The page's input field. */
    open fun getInputEditText(): EditText? = null

    /** The code field of a code page. */
    open fun getCodeInput(): EditText? = null

    override fun onResume() {
        super.onResume()
        if (autoShowKeyboard) {
            (getCodeInput() ?: getInputEditText())?.let { showKeyboard(it) }
        }
    }

    fun showKeyboard(editText: EditText?) {
        editText ?: return
        editText.requestFocus()
        (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(editText: EditText?) {
        editText ?: return
        (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(editText.windowToken, 0)
    }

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

    private var lastClickTime = 0L

    /** Whether a click comes within [interval] ms of the last one taken; such a click is dropped. */
    fun isMultiClicked(interval: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < interval) {
            return true
        }
        lastClickTime = now
        return false
    }
}
