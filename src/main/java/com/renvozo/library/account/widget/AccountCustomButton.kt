package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.renvozo.library.account.open.AccountSdkFacade

/**
 * The login screens' main button.
 */
class AccountCustomButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyle) {

    /** Takes the app's account theme: a filled button ([filled]) or an outlined one. */
    fun applyStyle(filled: Boolean) {
        val theme = AccountSdkFacade.getAccountConfig() ?: return
        val color = if (filled) theme.customType1TextColor else theme.customType2TextColor
        if (color != 0) {
            setTextColor(androidx.core.content.ContextCompat.getColor(context, color))
        }
        (if (filled) theme.buttonBackground else theme.outlineButtonBackground)?.let { background = it }
    }
}
