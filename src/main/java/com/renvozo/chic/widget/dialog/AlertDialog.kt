/*
 * Builds and configures an alert dialog that shows an optional title, tag, message, close icon,
 * bottom icon and up to two buttons, all taken from one inflated layout. Callers chain the
 * Builder's setters to fill its fields, then call create(), which reads those fields once to size
 * the window, show or hide views, bind click handlers and set guideline margins. setStyle sets the
 * window size, gravity, animation and margin fields in one call. Any style left unset falls back
 * to STYLE_IOS_ALERT_BUTTON inside create(). The ContentCallback, PositiveListener,
 * NegativeListener and CancelListener interfaces let callers style the message themselves and
 * react to button clicks or cancellation.
 */
package com.renvozo.chic.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import com.renvozo.chic.framework.R
import com.renvozo.chic.library.baseapp.base.BaseDialog
import com.renvozo.chic.utils.convertFloatToPx
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.library.util.res.ResourceUtils

import kotlin.properties.Delegates

class AlertDialog internal constructor(
    context: Context,
    themeResId: Int
) : BaseDialog(context, themeResId) {

    /**
     * Any exception thrown by the base dismissal is caught and passed to Debug.v instead of
     * propagating, so the button and close-icon handlers that call dismiss() do not throw from it.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            Debug.v(e)
        }
    }

    /**
     * Holds the message TextView; Builder.create assigns it after the title has been handled.
     */
    private var contentView: TextView? = null

    /**
     * Collects settings through chained setters that each return this; nothing touches a view
     * until create() runs, and each create() call inflates a fresh layout.
     */
    class Builder(private val context: Context) {
        private var title: String? = null
        private var positiveText: String? = null
        private var negativeText: String? = null
        private var message: CharSequence? = null
        private var positiveListener: PositiveListener? = null
        private var negativeListener: NegativeListener? = null
        private var cancelListener: CancelListener? = null
        private var tagText: String? = null
        private var tagBackground: Drawable? = null
        private var contentChecked: Boolean = false
        /**
         * Stays STYLE_INVALID until setStyle runs; create() then applies STYLE_IOS_ALERT_BUTTON.
         */
        private var style: Int = STYLE_INVALID
        private var contentCallback: ContentCallback? = null

        /**
         * Only the value 1 changes anything, in applyButtonLayout, where it stacks the negative
         * button under the positive one.
         */
        private var layoutMode = 0
        private var positiveBackgroundRes: Int? = null
        private var negativeBackgroundRes: Int? = null
        private var negativeTextColor: Int? = null
        private var positiveTextColor: Int? = null
        private var messageColor: Int? = null
        private var messageSize: Float? = null
        private var buttonTextSize: Float? = null
        /**
         * Width and height are applied both to the content view's params and to the window
         * attributes in create().
         */
        private var dialogWidth: Int = WindowManager.LayoutParams.MATCH_PARENT
        private var dialogHeight: Int = WindowManager.LayoutParams.WRAP_CONTENT
        /**
         * These four have no initial value, and reading one before it is assigned throws
         * IllegalStateException; setStyle assigns all four for STYLE_IOS_ALERT and
         * STYLE_IOS_ALERT_BUTTON.
         */
        private var horizontalMargin: Int by Delegates.notNull()
        private var verticalMargin: Int by Delegates.notNull()
        private var buttonTopMargin: Int by Delegates.notNull()
        private var buttonMargin: Int by Delegates.notNull()
        private var buttonHeight: Int = 40f.convertFloatToPx()
        private var gravity: Int = Gravity.BOTTOM
        private var cancelable = true
        private var canceledOnTouchOutside = true
        private var matchButtonWidth = true
        private var animRes: Int = R.style.fade_in_fade_out_anim
        private var contentGravity: Int? = null
        private var bottomIconVisible = false
        private var closeButtonVisible = false
        /**
         * Used as the root view's bottom padding and subtracted from horizontalMargin for the
         * bottom icon's top margin when that icon is hidden.
         */
        private var bottomPadding: Int = DimenUtils.dpToPx(8f)
        /**
         * Applied as the bottom icon's top margin only when bottomIconVisible is true.
         */
        private var iconTopMargin: Int = DimenUtils.dpToPx(57f)
        private var spannableMessage: SpannableString? = null
        private var titleGravity = Gravity.LEFT
        private var applyWindowStyle = true
        /**
         * Affects only the positive button; the negative button and the close icon dismiss on
         * every click.
         */
        private var dismissOnPositiveClick = true
        private var positiveClickListener: DialogInterface.OnClickListener? = null
        private var negativeClickListener: DialogInterface.OnClickListener? = null
        /**
         * When null, adjustButtonWidth measures the width after layout instead of using a fixed
         * value.
         */
        private var buttonWidth: Int? = null
        private var layoutRes: Int? = null

        /**
         * Work happens in a fixed order: style defaults, inflation, view binding, button binding,
         * window sizing, cancel listeners, then margins. Stacked layout comes last so its values
         * override the margins set just before it.
         */
        fun create(): AlertDialog {
            if (style == STYLE_INVALID) {
                setStyle(STYLE_IOS_ALERT_BUTTON)
            }
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            // The dialog is built with the updateDialog theme no matter which style is chosen.
            val dialog = AlertDialog(context, R.style.updateDialog)

            // STYLE_IOS_ALERT_BUTTON sets this flag to false; STYLE_IOS_ALERT leaves it at its
            // current value.
            dialog.setApplyWindowStyle(applyWindowStyle)
            dialog.window?.setGravity(gravity)

            // A custom layout from setLayoutRes must contain every id looked up below except
            // tv_alert_tag. The other lookups are used without null checks, so a missing view
            // throws when it is first used.
            val mainView = inflater.inflate(layoutRes ?: R.layout.common_mt_dialog_alert, null)
            // A background from the layout is kept; only a layout without one gets a solid
            // drawable, and only STYLE_IOS_ALERT gets 4dp rounded corners.
            if (mainView.background == null) {
                val gradientDrawable = GradientDrawable()
                if (style == STYLE_IOS_ALERT) {
                    gradientDrawable.cornerRadius = DimenUtils.dpToPxFloat(4f)
                }
                gradientDrawable.setColor(ResourceUtils.getColor(R.color.alert_background))
                mainView.background = gradientDrawable
            }
            // Replaces any padding from the layout: left, top and right become 0 and the bottom
            // becomes bottomPadding.
            mainView.setPadding(0, 0, 0, bottomPadding)

            val tvTitle = mainView.findViewById<TextView>(R.id.tv_alert_title)
            val tvContent = mainView.findViewById<TextView>(R.id.tv_alert_content)
            val tvNegative = mainView.findViewById<TextView>(R.id.tv_alert_negative_button)
            val tvPositive = mainView.findViewById<TextView>(R.id.tv_alert_positive_button)
            val ivBottom = mainView.findViewById<ImageView>(R.id.iv_alert_bottom)
            val ivClose = mainView.findViewById<ImageView>(R.id.iv_close_btn)
            // The tag view is optional. It becomes visible only for non-empty text, but a tag
            // background is applied even when there is no text.
            mainView.findViewById<TextView>(R.id.tv_alert_tag)?.let { tvTag ->
                if (!tagText.isNullOrEmpty()) {
                    tvTag.text = tagText
                    tvTag.visibility = View.VISIBLE
                }
                tagBackground?.let {
                    tvTag.background = it
                }
            }
            ivClose.visibility = if (closeButtonVisible) View.VISIBLE else View.GONE
            // The close icon acts like the negative button: click listener first, then
            // NegativeListener, then dismissal. It does not go through the cancel listeners.
            ivClose.setOnClickListener {
                negativeClickListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                negativeListener?.onNegative()
                dialog.dismiss()
            }

            // The callback runs before the message text is set, so a message set on the Builder
            // replaces any text the callback wrote. Returning true makes create() skip the
            // gravity, color and size styling below; a null callback counts as false.
            contentChecked = contentCallback?.bindContent(tvContent, this) ?: false

            if (!TextUtils.isEmpty(title)) {
                tvTitle.text = title
                tvTitle.gravity = titleGravity
            } else {
                tvTitle.visibility = View.GONE
                if (contentGravity == null) {
                    contentGravity = Gravity.CENTER
                }
                val layoutParams = tvContent.layoutParams
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    // ConstraintLayout.LayoutParams extends MarginLayoutParams, so this cast
                    // succeeds inside the check.
                    val params = layoutParams as ViewGroup.MarginLayoutParams
                    params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin)
                }
                // Assigning the params back makes the view request a new layout with the changed
                // margin.
                tvContent.layoutParams = layoutParams
            }
            dialog.contentView = tvContent

            // If both messages are set, the spannable one wins because it is assigned second.
            if (message == null && spannableMessage == null) {
                tvContent.visibility = View.GONE
            } else {
                if (message != null) {
                    tvContent.text = message
                }
                if (spannableMessage != null) {
                    tvContent.text = spannableMessage
                }
                // For example, a dialog with a title and no setContentGravity call gets LEFT
                // gravity, while one without a title got CENTER above.
                if (!contentChecked) {
                    tvContent.gravity = contentGravity ?: Gravity.LEFT
                    messageColor?.let { tvContent.setTextColor(it) }
                    // Size is in dip units, so it does not follow the user's font-size setting.
                    messageSize?.let { tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, it) }
                }
            }
            // With no positive text, the positive button is hidden, the bottom icon is anchored
            // below the negative button, and the negative button's right margin is zeroed.
            // applyMargins later keeps that zero because positiveText is null.
            val positive = positiveText
            if (positive != null) {
                bindButton(positive, tvPositive, true, dialog)
            } else {
                tvPositive.visibility = View.GONE
                val bottomLayoutParams = ivBottom.layoutParams
                if (bottomLayoutParams is ConstraintLayout.LayoutParams) {
                    bottomLayoutParams.topToBottom = R.id.tv_alert_negative_button
                }
                ivBottom.layoutParams = bottomLayoutParams
                val negativeLayoutParams = tvNegative.layoutParams
                if (negativeLayoutParams is ConstraintLayout.LayoutParams) {
                    negativeLayoutParams.setMargins(
                        negativeLayoutParams.leftMargin,
                        negativeLayoutParams.topMargin,
                        0,
                        negativeLayoutParams.bottomMargin
                    )
                }
                tvNegative.layoutParams = negativeLayoutParams
                if (!matchButtonWidth) {
                    adjustButtonWidth(tvNegative)
                }
            }
            // If both texts are null, both buttons are hidden and the bottom icon stays anchored
            // as set above.
            val negative = negativeText
            if (negative != null) {
                bindButton(negative, tvNegative, false, dialog)
            } else {
                tvNegative.visibility = View.GONE
                if (!matchButtonWidth) {
                    adjustButtonWidth(tvPositive)
                }
            }
            // INVISIBLE rather than GONE, so the icon keeps its space and still anchors the bottom
            // of the layout.
            ivBottom.visibility = if (bottomIconVisible) View.VISIBLE else View.INVISIBLE
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)

            // Returning true consumes every key event, so the back key cannot close a dialog that
            // is neither cancelable nor closed by outside touches.
            if (!cancelable && !canceledOnTouchOutside) {
                //屏蔽
                dialog.setOnKeyListener { _, _, _ ->
                    true
                }
            }

            // The same width and height go to the content view and to the window attributes, so
            // STYLE_IOS_ALERT gets a 346dp window and STYLE_IOS_ALERT_BUTTON gets one as wide as
            // its parent.
            val layoutParams = ViewGroup.LayoutParams(dialogWidth, dialogHeight)
            dialog.setContentView(mainView, layoutParams)
            val window = dialog.window
            window?.let {
                val lp = it.attributes
                lp.width = layoutParams.width
                lp.height = layoutParams.height
                it.attributes = lp
                it.setWindowAnimations(animRes)
            }

            // Each setOnCancelListener call replaces the previous one. On cancel, only one
            // listener runs: cancelListener if set, else negativeListener.
            negativeListener?.let { listener ->
                dialog.setOnCancelListener {
                    listener.onNegative()
                }
            }
            cancelListener?.let { listener ->
                dialog.setOnCancelListener {
                    listener.onCancel()
                }
            }
            // In layout mode 1, applyButtonLayout runs after applyMargins, so the negative
            // button's 10f top margin replaces buttonTopMargin.
            applyMargins(mainView, ivBottom, tvNegative, tvPositive)
            applyButtonLayout(tvNegative, tvPositive, ivBottom)

            return dialog
        }

        /**
         * Mode 1 makes the positive button span the start and end guidelines, places the negative
         * button below it across the same span, and anchors the bottom icon below the negative
         * button. -1 clears the earlier horizontal chain link. The casts throw if a layout does
         * not use ConstraintLayout params.
         */
        private fun applyButtonLayout(
            buttonNegative: TextView,
            buttonPositive: TextView,
            iconBottom: ImageView
        ) {
            if (layoutMode == 1) {
                (buttonPositive.layoutParams as ConstraintLayout.LayoutParams).let {
                    it.leftToRight = -1
                    it.leftToLeft = R.id.gl_alert_start
                    it.rightToRight = R.id.gl_alert_end
                    buttonPositive.layoutParams = it
                }

                (buttonNegative.layoutParams as ConstraintLayout.LayoutParams).let {
                    it.topMargin = 10f.convertFloatToPx()
                    it.rightMargin = 0f.convertFloatToPx()
                    it.rightToLeft = -1
                    it.topToBottom = R.id.tv_alert_positive_button
                    it.leftToLeft = R.id.gl_alert_start
                    it.rightToRight = R.id.gl_alert_end
                    buttonNegative.layoutParams = it
                }

                (iconBottom.layoutParams as ConstraintLayout.LayoutParams).let {
                    it.topToBottom = R.id.tv_alert_negative_button
                    iconBottom.layoutParams = it
                }
            }
        }

        /**
         * Without a fixed width, the calculation is posted so it runs after the view has been
         * measured; on an unmeasured view the width would read as 0.
         */
        private fun adjustButtonWidth(buttonView: View) {
            if (buttonWidth == null) {
                buttonView.post {
                    computeButtonWidth(buttonView)
                }
            } else {
                // buttonWidth is non-null on this branch, since the null case took the other
                // branch.
                buttonView.layoutParams.width = buttonWidth!!
            }
        }

        /**
         * Halves the measured width after removing one gap. For example, a 600px width with a
         * buttonMargin of 81px gives (600 - 81) / 2 = 259px, with integer division dropping any
         * remainder.
         */
        private fun computeButtonWidth(buttonView: View) {
            buttonView.layoutParams.width = (buttonView.width - buttonMargin) / 2
        }

        /**
         * Places the top, start and end guidelines at the style's margins, then sets the top
         * margins of the bottom icon and both buttons. The bottom icon is included because its
         * spacing depends on whether it is shown.
         */
        private fun applyMargins(
            container: View,
            iconBottom: ImageView,
            buttonNegative: TextView,
            buttonPositive: TextView
        ) {
            val topGuideline = container.findViewById<Guideline>(R.id.gl_alert_top)
            val startGuideline = container.findViewById<Guideline>(R.id.gl_alert_start)
            val endGuideline = container.findViewById<Guideline>(R.id.gl_alert_end)
            topGuideline.setGuidelineBegin(verticalMargin)
            startGuideline.setGuidelineBegin(horizontalMargin)
            endGuideline.setGuidelineEnd(horizontalMargin)

            var iconLayoutParams = iconBottom.layoutParams
            if (iconLayoutParams is ConstraintLayout.LayoutParams) {
                // A hidden icon still takes up space, so its margin is reduced by the root's
                // bottom padding. For STYLE_IOS_ALERT_BUTTON that is about 34dp minus 8dp, about
                // 26dp of total space below the buttons.
                val topMargin = if (bottomIconVisible)
                    iconTopMargin
                else
                    horizontalMargin - bottomPadding
                iconLayoutParams.setMargins(
                    iconLayoutParams.leftMargin,
                    topMargin,
                    iconLayoutParams.rightMargin,
                    iconLayoutParams.bottomMargin
                )
            }
            iconBottom.layoutParams = iconLayoutParams
            iconLayoutParams = buttonNegative.layoutParams
            if (iconLayoutParams is ConstraintLayout.LayoutParams) {
                // The right margin separates the two buttons only when a positive button exists;
                // otherwise it keeps the zero set in create().
                iconLayoutParams.setMargins(
                    iconLayoutParams.leftMargin,
                    buttonTopMargin,
                    if (positiveText != null) buttonMargin else iconLayoutParams.rightMargin,
                    iconLayoutParams.bottomMargin
                )
            }
            buttonNegative.layoutParams = iconLayoutParams
            iconLayoutParams = buttonPositive.layoutParams
            if (iconLayoutParams is ConstraintLayout.LayoutParams) {
                iconLayoutParams.setMargins(
                    iconLayoutParams.leftMargin,
                    buttonTopMargin,
                    iconLayoutParams.rightMargin,
                    iconLayoutParams.bottomMargin
                )
            }
            buttonPositive.layoutParams = iconLayoutParams
        }

        /**
         * listenerWrapper being true means the positive button. Text size, color and background
         * change only when the matching field was set, so otherwise the layout's values remain.
         */
        private fun bindButton(
            text: String,
            button: TextView,
            listenerWrapper: Boolean,
            dialog: AlertDialog
        ) {
            button.text = text
            // Set before setContentView, so the first layout uses this height.
            button.layoutParams.height = buttonHeight
            val res: Int?
            val color: Int?
            if (listenerWrapper) {
                res = positiveBackgroundRes
                color = positiveTextColor
            } else {
                res = negativeBackgroundRes
                color = negativeTextColor
            }
            buttonTextSize?.let { button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, it) }
            color?.let { button.setTextColor(it) }
            res?.let { button.setBackgroundResource(it) }
            button.setOnClickListener {
                // The DialogInterface listener runs first, then the PositiveListener or
                // NegativeListener, and dismissal comes last, so both callbacks see the dialog
                // still showing.
                if (listenerWrapper) {
                    positiveClickListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                    positiveListener?.onPositive()
                    if (dismissOnPositiveClick) {
                        dialog.dismiss()
                    }
                } else {
                    negativeClickListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                    negativeListener?.onNegative()
                    dialog.dismiss()
                }
            }
        }

        /**
         * The layout must provide the same view ids that create() looks up.
         */
        fun setLayoutRes(layoutRes: Int): Builder {
            this.layoutRes = layoutRes
            return this
        }

        /**
         * Only 1 has an effect; every other value keeps the side-by-side buttons.
         */
        fun setLayoutMode(layoutMode: Int): Builder {
            this.layoutMode = layoutMode
            return this
        }

        /**
         * Set the Dialog message from resource
         *
         * @param messageId message resource id
         * @return Builder
         */
        fun setMessageRes(messageId: Int): Builder {
            // getText keeps any styling from the resource, unlike the button and title setters,
            // which call toString.
            this.message = context.getText(messageId)
            return this
        }

        fun setMessage(message: CharSequence?): Builder {
            this.message = message
            return this
        }

        /**
         * Takes precedence over setMessage when both are set.
         */
        fun setSpannableMessage(spannableString: SpannableString): Builder {
            this.spannableMessage = spannableString
            return this
        }

        /**
         * Ignored when a ContentCallback returns true.
         */
        fun setMessageSize(size: Float): Builder {
            this.messageSize = size
            return this
        }

        /**
         * Set the positive button text
         *
         * @param positiveTextId text resource id
         * @param listener       positive button listener
         * @return Builder
         */
        fun setPositiveButton(
            positiveTextId: Int,
            listener: DialogInterface.OnClickListener? = null
        ): Builder {
            // toString drops any styled spans from the resource text.
            this.positiveText = context.getText(positiveTextId).toString()
            this.positiveClickListener = listener
            return this
        }

        fun setPositiveButtonText(
            positiveText: String?,
            listener: DialogInterface.OnClickListener?
        ): Builder {
            // A null text hides the positive button in create().
            this.positiveText = positiveText
            this.positiveClickListener = listener
            return this
        }

        /**
         * Sets the PositiveListener without clearing an earlier DialogInterface listener; if both
         * are set, both run on click.
         */
        fun setPositiveAction(resId: Int, listener: PositiveListener): Builder {
            this.positiveListener = listener
            this.positiveText = context.getString(resId)
            return this
        }

        /**
         * Ignored when a ContentCallback returns true; when the title is empty and this is never
         * called, the message is centered.
         */
        fun setContentGravity(gravity: Int): Builder {
            this.contentGravity = gravity
            return this
        }

        /**
         * Each style overwrites the window size, gravity, margins, animation and message color.
         * For any other value only the style field changes, leaving the four margin fields
         * unassigned unless they were set earlier.
         */
        fun setStyle(style: Int): Builder {
            this.style = style
            if (style == STYLE_IOS_ALERT) {
                dialogWidth = DimenUtils.dpToPx(346f)
                dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT

                horizontalMargin = DimenUtils.dpToPx(25f)
                verticalMargin = DimenUtils.dpToPx(32f)
                buttonTopMargin = DimenUtils.dpToPx(28f)
                buttonMargin = DimenUtils.dpToPx(14f)
                gravity = Gravity.CENTER
                matchButtonWidth = true
                animRes = R.style.fade_in_fade_out_anim
                messageColor = ResourceUtils.getColor(R.color.alert_text_color_80)
            } else if (style == STYLE_IOS_ALERT_BUTTON) {
                dialogWidth = WindowManager.LayoutParams.MATCH_PARENT
                dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT

                horizontalMargin = DimenUtils.dpToPx(34f)
                verticalMargin = DimenUtils.dpToPx(36f)
                buttonTopMargin = DimenUtils.dpToPx(24f)
                buttonMargin = DimenUtils.dpToPx(27f)
                gravity = Gravity.BOTTOM
                matchButtonWidth = true
                animRes = R.style.bottom_in_bottom_out_anim
                messageColor = ResourceUtils.getColor(R.color.alert_text_color)
                applyWindowStyle = false
            }
            return this
        }

        /**
         * Set the negative button text
         *
         * @param negativeTextId text resource id
         * @param listener       negative button listener
         * @return Builder
         */
        fun setNegativeButton(
            negativeTextId: Int,
            listener: DialogInterface.OnClickListener? = null
        ): Builder {
            // toString drops any styled spans from the resource text.
            this.negativeText = context.getText(negativeTextId).toString()
            this.negativeClickListener = listener
            return this
        }

        fun setNegativeButtonText(
            negativeText: String?,
            listener: DialogInterface.OnClickListener?
        ): Builder {
            // A null text hides the negative button in create().
            this.negativeText = negativeText
            this.negativeClickListener = listener
            return this
        }

        /**
         * This listener is also called by the close icon and handles cancellation when no
         * CancelListener is set.
         */
        fun setNegativeAction(resId: Int, negativeListener: NegativeListener?): Builder {
            this.negativeListener = negativeListener
            this.negativeText = context.getString(resId)
            return this
        }

        /**
         * The callback's return value decides whether create() still styles the message.
         */
        fun setContentCallback(callback: ContentCallback?): Builder {
            this.contentCallback = callback
            return this
        }

        /**
         * Null or empty text leaves the tag view's layout visibility unchanged.
         */
        fun setTagText(text: String?): Builder {
            this.tagText = text
            return this
        }

        /**
         * Applied only when a title is shown.
         */
        fun setTitleGravity(gravity: Int): Builder {
            this.titleGravity = gravity
            return this
        }

        fun setButtonHeight(height: Int): Builder {
            this.buttonHeight = height
            return this
        }

        fun setButtonTextSize(size: Float): Builder {
            this.buttonTextSize = size
            return this
        }

        fun setNegativeTextColor(color: Int): Builder {
            this.negativeTextColor = color
            return this
        }

        /**
         * 设置取消监听回调
         */
        fun setCancelListener(listener: CancelListener?): Builder {
            // When set, this replaces the NegativeListener as the handler for cancellation.
            this.cancelListener = listener
            return this
        }

        /**
         * Sets the background resource of the negative button
         */
        fun setNegativeBackgroundRes(resId: Int): Builder {
            this.negativeBackgroundRes = resId
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * Setting this and setCancelable both to false also makes create() consume all key events.
         */
        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        fun setTitleRes(titleId: Int): Builder {
            // toString drops any styled spans from the resource text.
            this.title = context.getText(titleId).toString()
            return this
        }

        /**
         * Null or empty hides the title and changes the message's default gravity and top margin.
         */
        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        /**
         * Applied even when no tag text is set.
         */
        fun setTagBackground(tagBackground: Drawable): Builder {
            this.tagBackground = tagBackground
            return this
        }
    }

    companion object {
        /**
         * setStyle recognizes only 1 and 2, and create() replaces 0 with 1.
         */
        private const val STYLE_INVALID = 0
        private const val STYLE_IOS_ALERT = 2
        private const val STYLE_IOS_ALERT_BUTTON = 1
    }

    /**
     * Receives the message view and the Builder during create(); returning true tells create()
     * that the callback handled the message's gravity, color and size.
     */
    interface ContentCallback {
        fun bindContent(contentView: TextView, builder: Builder): Boolean
    }

    /**
     * Called after any DialogInterface listener for the positive button and before the optional
     * dismissal.
     */
    interface PositiveListener {
        fun onPositive()
    }

    /**
     * Called from the negative button and the close icon, and on cancel when no CancelListener is
     * set.
     */
    interface NegativeListener {
        fun onNegative()
    }

    /**
     * Called when the dialog is cancelled, for example by the back key or an outside touch when
     * those are allowed.
     */
    interface CancelListener {
        fun onCancel()
    }
}
