/*
 * Top title bar that inflates a data-bound layout with a back button, a title, a right text and a
 * right image button. XML attributes set the title, right text and right image during
 * construction. Shared look overrides from AccountSdkHelpUtil are applied in onFinishInflate,
 * which Android calls only for views inflated from XML, so a bar built in code keeps the layout's
 * defaults. The other methods are thin setters on the bound views.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.binding.TitleBarWithSpaceBinding
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.util.res.ResourceUtils

/**
 * 账户 sdk 顶部标题栏
 */
class AccountSdkNewTopBar @Throws(Throwable::class) constructor(context: Context, attr: AttributeSet?) :
    ConstraintLayout(context, attr) {
    private val dataBinding: TitleBarWithSpaceBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context), R.layout.accountsdk_new_top_layout,
        this, true
    )

    init {
        // attr may be null when the bar is built in code; then no attributes are read.
        if (attr != null) {
            val array = context.obtainStyledAttributes(attr, R.styleable.AccountSdkNewTopBar)
            val title = array.getString(R.styleable.AccountSdkNewTopBar_account_title)
            dataBinding.titleView.text = title
            val rightText = array.getString(R.styleable.AccountSdkNewTopBar_account_right_text)
            // A non-empty right text makes titleText visible; otherwise titleText keeps its
            // visibility from the layout.
            if (!TextUtils.isEmpty(rightText)) {
                if (dataBinding.titleText.visibility != VISIBLE) {
                    dataBinding.titleText.visibility = VISIBLE
                }
                dataBinding.titleText.text = rightText
            }
            // -1 is the fallback when the attribute is missing, and only a positive id sets the
            // right image and shows it.
            val trText = array.getResourceId(R.styleable.AccountSdkNewTopBar_account_right_btn_src, -1)
            if (trText > 0) {
                setRightImageResource(trText)
            }
            array.recycle()
        }
    }

    /**
     * Runs after the constructor has handled the attributes, so a non-zero left icon from
     * AccountSdkHelpUtil replaces the layout's back icon, and a positive margin or title color
     * overrides the layout values in the same way.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val leftIconRes = AccountSdkHelpUtil.leftIconRes()
        if (leftIconRes != 0) {
            dataBinding.leftButton.setImageResource(leftIconRes)
        }
        val margin = AccountSdkHelpUtil.margin()
        if (margin > 0) {
            var params = dataBinding.leftButton.layoutParams as MarginLayoutParams
            params.leftMargin = margin
            // Params are assigned back so the margin takes effect; the same margin goes left of
            // the back button and right of the right button.
            dataBinding.leftButton.layoutParams = params
            params = dataBinding.rightButton.layoutParams as MarginLayoutParams
            params.rightMargin = margin
            dataBinding.rightButton.layoutParams = params
        }
        if (AccountSdkHelpUtil.titleColorRes() > 0) {
            dataBinding.titleView.setTextColor(
                ResourceUtils.getColor(
                    AccountSdkHelpUtil.titleColorRes()
                )
            )
        }
    }

    fun setLeftImageResource(@DrawableRes resId: Int) {
        dataBinding.leftButton.setImageResource(resId)
    }

    fun setOnBackClickListener(listener: OnClickListener?) {
        dataBinding.leftButton.setOnClickListener(listener)
    }

    fun setOnRightBtnClickListener(listener: OnClickListener?) {
        dataBinding.rightButton.setOnClickListener(listener)
    }

    fun setOnRightTitleClickListener(listener: OnClickListener?) {
        dataBinding.titleText.setOnClickListener(listener)
    }

    fun setRightImageResource(@DrawableRes resId: Int) {
        dataBinding.rightButton.setImageResource(resId)
        dataBinding.rightButton.visibility = VISIBLE
    }

    /**
     * Visibility is not changed, so this text shows only if titleText is already visible, for
     * example after account_right_text was given.
     */
    fun setRightTitle(title: String?) {
        dataBinding.titleText.text = title
    }

    fun setTitle(@StringRes title: Int) {
        dataBinding.titleView.setText(title)
    }

    fun hideLeftButton() {
        dataBinding.leftButton.visibility = GONE
    }

    fun setButtonsVisibility(leftVisibility: Int, rightVisibility: Int) {
        dataBinding.leftButton.visibility = leftVisibility
        dataBinding.rightButton.visibility = rightVisibility
    }

    fun setRightImageAndListener(@DrawableRes resId: Int, listener: OnClickListener?) {
        // Goes through setRightImageResource, so the right button is also made visible.
        setRightImageResource(resId)
        dataBinding.rightButton.setOnClickListener(listener)
    }

    fun showLeftButton() {
        dataBinding.leftButton.visibility = VISIBLE
    }
}
