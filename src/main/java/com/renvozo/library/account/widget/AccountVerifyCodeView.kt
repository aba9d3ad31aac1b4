/*
 * Wraps one numeric EditText whose length filter and completion check share codeLength; the
 * watcher reports the code whenever the text reaches exactly that length.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout

/**
 * The verification code field: when all its digits are typed, the code is handed on.
 */
class AccountVerifyCodeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    interface VerifyCodeCompleteListener {
        fun onComplete(verifyCode: String)
    }

    /** The code's length: the layout's android:maxLength, else 6 (an SMS code). */
    private val codeLength = attrs?.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 6) ?: 6

    /**
     * Declared after codeLength, which must already be set when the filter is built; if this were
     * moved above it, the filter would see 0.
     */
    val editText: EditText = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(codeLength))
    }

    private var listener: VerifyCodeCompleteListener? = null

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.addTextChangedListener(object : AccountSdkClearEditText.TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // Fires each time the length reaches codeLength, so deleting one digit and typing
                // it again reports the code again. A listener set after the field is full hears
                // nothing until the next edit.
                if (s.length == codeLength) {
                    listener?.onComplete(s.toString())
                }
            }
        })
    }

    fun setOnVerifyCodeCompleteLister(listener: VerifyCodeCompleteListener) {
        this.listener = listener
    }
}
