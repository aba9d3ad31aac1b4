/*
 * Adds nothing to AppCompatEditText except the platform edit-text style as default, plus an empty
 * TextWatcher base class for listeners.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The login screens' text field.
 */
class AccountSdkClearEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyle) {

    /** A text watcher that callers override only in part. */
    open class TextWatcherAdapter : TextWatcher {
        /**
         * All three methods do nothing, so a subclass such as the one in AccountVerifyCodeView
         * overrides only afterTextChanged.
         */
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {}
    }
}
