/*
 * Text view that uses disabledAlpha while it is disabled or pressed and full opacity otherwise,
 * and that can still react to taps while it looks disabled. setEnabled records the state in
 * wasEnabled, but applyEnabledState changes only the visible enabled state. dispatchTouchEvent
 * then turns a tap without movement into performClick when the view is disabled but wasEnabled is
 * still true. Alpha is worked out again on each enabled change and each drawable state change,
 * such as a press.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.renvozo.library.account.R
import com.renvozo.library.account.open.AccountSdkFacade

/**
 * 接管 enabled 行为，禁用或按下时使用 [disabledAlpha] 透明度
 */
class AccountCustomPressedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle), EnabledStateHandler {
    private var disabledAlpha = 0.6f

    /**
     * 历史 enabled 状态
     */
    private var wasEnabled = false

    /**
     * 手指移动，用于判断 {@link #dispatchTouchEvent(MotionEvent)} 行为
     */
    private var touchMoved = false

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountCustomPressedTextView)
            // customType 1 or 2 picks a text color from the account config when the config returns
            // a non-zero resource; any other value keeps the color from the layout.
            val defType = typedArray.getInt(R.styleable.AccountCustomPressedTextView_customType, 0)
            disabledAlpha = typedArray.getFloat(
                R.styleable.AccountCustomPressedTextView_disabledAlpha,
                disabledAlpha
            )
            if (defType == 1) {
                val accountConfig = AccountSdkFacade.getAccountConfig()
                if (accountConfig != null && accountConfig.getCustomType1TextColor() != 0) {
                    setTextColor(
                        ContextCompat.getColor(
                            context, accountConfig.getCustomType1TextColor()
                        )
                    )
                }
            } else if (defType == 2) {
                val accountConfig = AccountSdkFacade.getAccountConfig()
                if (accountConfig != null && accountConfig.getCustomType2TextColor() != 0) {
                    setTextColor(
                        ContextCompat.getColor(
                            context, accountConfig.getCustomType2TextColor()
                        )
                    )
                }
            }

            typedArray.recycle()
        }
        // Seeds wasEnabled from the inflated state, so dispatchTouchEvent does not add click
        // handling to a view declared disabled.
        wasEnabled = isEnabled()
    }

    override fun applyEnabledState(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = currentAlpha()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Normal handling when the view is enabled or wasEnabled is false; only a view disabled
        // through applyEnabledState while wasEnabled is true reaches the tap tracking below.
        if (this.isEnabled || !wasEnabled) {
            return super.dispatchTouchEvent(event)
        }

        if (event.action == MotionEvent.ACTION_DOWN) {
            touchMoved = false
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            touchMoved = true
        } else if (event.action == MotionEvent.ACTION_UP && !touchMoved) {
            performClick()
        }

        return super.dispatchTouchEvent(event)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        alpha = currentAlpha()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        wasEnabled = enabled
        alpha = currentAlpha()
    }

    private fun currentAlpha(): Float {
        // Example: an enabled but pressed view gives 0.6 with the default disabledAlpha, and an
        // enabled view that is not pressed gives 1.0.
        return if (isEnabled && !isPressed) 1.0f else disabledAlpha
    }
}
