/*
 * Half-screen title bar that inflates a data-bound layout with a back button, a title, an optional
 * subtitle and a right icon. It applies shared look overrides from AccountSdkHelpUtil during
 * construction. The setters only change the bound views' text, icons, listeners and visibility.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.renvozo.library.account.R
import com.renvozo.library.account.binding.TitleBarBinding
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.util.res.ResourceUtils

/**
 * 账户 sdk 标题栏
 *
 */
class AccountHalfScreenTitleView @JvmOverloads @Throws(Throwable::class) constructor(
    context: Context, attr: AttributeSet
) :
    ConstraintLayout(context, attr) {
    /**
     * Declared before init so the binding exists when init reads its views; the cast needs the
     * layout's binding to be a TitleBarBinding.
     */
    private val dataBinding =
        DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(context),
            R.layout.accountsdk_half_screen_titile_bar, this, true
        ) as TitleBarBinding

    init {
        // attr must be non-null here; the accountText attribute, which may be null, becomes the
        // first title.
        val ta = context.obtainStyledAttributes(attr, R.styleable.AccountHalfScreenTitleView)
        val accountText = ta.getString(R.styleable.AccountHalfScreenTitleView_accountText)
        dataBinding.titleView.text = accountText
        ta.recycle()

        // A zero resource keeps the layout's back icon; the title color is applied only for a
        // positive id, and the margin only when it is above zero.
        val leftIconRes = AccountSdkHelpUtil.leftIconRes()
        if (leftIconRes != 0) {
            dataBinding.leftButton.setImageResource(leftIconRes)
        }
        if (AccountSdkHelpUtil.titleColorRes() > 0) {
            dataBinding.titleView.setTextColor(
                ResourceUtils.getColor(
                    AccountSdkHelpUtil.titleColorRes()
                )
            )
        }
        val margin = AccountSdkHelpUtil.margin()
        if (margin > 0) {
            var params = dataBinding.leftButton.layoutParams as MarginLayoutParams
            params.leftMargin = margin
            // Params are assigned back so the view picks up the new margin; for example, margin 24
            // puts 24 px left of the back button and right of the right icon.
            dataBinding.leftButton.layoutParams = params
            params = dataBinding.rightIcon.layoutParams as MarginLayoutParams
            params.rightMargin = margin
            dataBinding.rightIcon.layoutParams = params
        }
    }

    fun setBackImageResource(@DrawableRes resId: Int) {
        dataBinding.leftButton.setImageResource(resId)
    }

    fun setOnCloseListener(listener: OnClickListener) {
        dataBinding.leftButton.setOnClickListener(listener)
    }

    fun setOnRightBtnClickListener(listener: OnClickListener?) {
        dataBinding.rightIcon.setOnClickListener(listener)
    }

    fun setRightImageResource(@DrawableRes resId: Int) {
        dataBinding.rightIcon.setImageResource(resId)
        dataBinding.rightIcon.visibility = VISIBLE
    }

    fun setSubTitle(text: String) {
        // An empty string hides the subtitle with GONE, which frees its space, instead of showing
        // blank text.
        if (text.isNotEmpty()) {
            dataBinding.titleText.visibility = VISIBLE
            dataBinding.titleText.text = text
        } else {
            dataBinding.titleText.visibility = GONE
        }
    }

    fun setTitle(title: CharSequence?) {
        dataBinding.titleView.text = title
    }

    fun setButtonsVisibility(leftVisibility: Int, rightVisibility: Int) {
        dataBinding.leftButton.visibility = leftVisibility
        dataBinding.rightIcon.visibility = rightVisibility
    }

    fun setRightImageAndListener(@DrawableRes resId: Int, listener: OnClickListener) {
        // Unlike setRightImageResource, this leaves visibility as it is, so the icon shows only if
        // it is already visible.
        dataBinding.rightIcon.setImageResource(resId)
        dataBinding.rightIcon.setOnClickListener(listener)
    }
}
