package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * The login screens' second button, which turns the offer down (such as "log in another way").
 */
class AccountCustomCancelButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyle)
