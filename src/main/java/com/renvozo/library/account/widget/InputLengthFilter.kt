/*
 * Cuts each inserted text to the room left under maxLength.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.widget.Toast
import com.renvozo.library.account.R

/**
 * Keeps a field to [maxLength] characters; with [showTip] a longer input is refused with a
 * message.
 */
class InputLengthFilter(private val context: Context, private val maxLength: Int, private val showTip: Boolean) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Room left: with maxLength 16, 14 characters present, nothing selected and 5 pasted, keep
        // is 2, so only the first 2 are kept.
        val keep = maxLength - (dest.length - (dend - dstart))
        if (keep >= end - start) {
            return null
        }
        if (showTip) {
            Toast.makeText(context, context.getString(R.string.accountsdk_login_password_maxlength_error), Toast.LENGTH_SHORT).show()
        }
        // At or over the limit, keep is 0 or less and the input is dropped.
        return if (keep <= 0) "" else source.subSequence(start, start + keep)
    }
}
