package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The line under a login text field.
 */
class AccountCustomDividerLine @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle)
