/*
 * Builds the bar in code: the title TextView is added first and the back ImageView second, so
 * where the two overlap the icon draws on top. setTitle is the class's only member for changing
 * the bar afterwards.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.library.account.util.AccountSdkHelpUtil

/**
 * The account screens' plain top bar: a back icon and a centred title.
 */
class AccountSdkTopBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val titleView = TextView(context).also {
        // A text size of 17 in scaled pixels, since this Float setter takes sp.
        it.textSize = 17f
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    init {
        val back = ImageView(context)
        back.setImageResource(AccountSdkHelpUtil.darkBackIconRes())
        addView(back, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL or Gravity.START))
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }
}
