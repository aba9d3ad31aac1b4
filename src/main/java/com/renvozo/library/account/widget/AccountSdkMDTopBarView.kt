package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.renvozo.library.account.util.AccountSdkHelpUtil

/**
 * The Material-style top bar that an app's theme may ask for instead of [AccountSdkTopBar]; the
 * app binds its own look to it through its view handler. It has a left (back) button.
 */
class AccountSdkMDTopBarView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val leftButton = ImageView(context).also {
        it.setImageResource(AccountSdkHelpUtil.darkBackIconRes())
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL or Gravity.START))
    }

    fun setOnLeftClickListener(listener: View.OnClickListener?) {
        leftButton.setOnClickListener(listener)
    }
}
