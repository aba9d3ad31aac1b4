/*
 * The builder collects texts, the two users and listeners. create() then makes a new dialog whose
 * vertical LinearLayout holds one TextView for each non-empty text and one Button for each
 * non-empty button text. Each button click hands the dialog to its listener, and the builder
 * itself adds no dismiss, so closing is up to the listener.
 */
package com.renvozo.library.account.widget

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean

/**
 * The phone is bound to another account: shows that account and the current one, the message and
 * tips, and up to two buttons and a cancel button.
 */
class AccountSdkBoundPhoneDialog(context: Context) : AccountSdkTipsDialog(context) {

    class Builder(private val activity: Activity) {
        private var content: String? = null
        private var tips: String? = null
        private var firstText: String? = null
        private var secondText: String? = null
        private var cancelText: String? = null
        private var firstListener: OnButtonClickListener? = null
        private var secondListener: OnButtonClickListener? = null
        private var cancelListener: OnButtonClickListener? = null
        /**
         * Decides which of the first two buttons is bold; the cancel button is never bold.
         */
        private var highlightSecond = false
        private var cancelable = true
        private var boundUser: AccountSdkIsRegisteredBean.UserData? = null
        private var currentUser: AccountSdkIsRegisteredBean.UserData? = null

        fun setContent(content: String?) = apply { this.content = content }
        fun setTips(tips: String?) = apply { this.tips = tips }
        fun setFirstButtonText(text: String?) = apply { firstText = text }
        fun setSecondButtonText(text: String?) = apply { secondText = text }
        fun setCancelText(text: String?) = apply { cancelText = text }
        fun setOnFirstButtonClickListener(listener: OnButtonClickListener?) = apply { firstListener = listener }
        fun setOnSecondButtonClickListener(listener: OnButtonClickListener?) = apply { secondListener = listener }
        fun setOnCancelClickListener(listener: OnButtonClickListener?) = apply { cancelListener = listener }
        fun setHighlightSecondButton(highlight: Boolean) = apply { highlightSecond = highlight }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setBoundUser(user: AccountSdkIsRegisteredBean.UserData?) = apply { boundUser = user }
        fun setCurrentUser(user: AccountSdkIsRegisteredBean.UserData?) = apply { currentUser = user }

        fun create(): AccountSdkBoundPhoneDialog {
            val dialog = AccountSdkBoundPhoneDialog(activity)
            val layout = LinearLayout(activity)
            layout.orientation = LinearLayout.VERTICAL
            // Raw pixel padding of 48 on each side, not scaled by screen density.
            layout.setPadding(48, 48, 48, 48)
            // The lines always come in this order: message, bound account's screen name, current
            // account's screen name, tips. A null user, or a null or empty text, just drops its
            // line; for example, with no tips the dialog shows three lines.
            for (text in listOf(content, boundUser?.screen_name, currentUser?.screen_name, tips)) {
                if (!text.isNullOrEmpty()) {
                    layout.addView(TextView(activity).apply { this.text = text })
                }
            }
            // With highlightSecond false the first button is bold; with true the second one is.
            addButton(layout, dialog, firstText, !highlightSecond, firstListener)
            addButton(layout, dialog, secondText, highlightSecond, secondListener)
            addButton(layout, dialog, cancelText, false, cancelListener)
            dialog.setContentView(layout)
            dialog.setCancelable(cancelable)
            return dialog
        }

        /**
         * A null or empty text adds no button, so its listener is never attached.
         */
        private fun addButton(layout: LinearLayout, dialog: AccountSdkTipsDialog, text: String?, bold: Boolean, listener: OnButtonClickListener?) {
            if (text.isNullOrEmpty()) {
                return
            }
            val button = Button(activity)
            button.text = text
            if (bold) {
                button.setTypeface(null, Typeface.BOLD)
            }
            // The listener is passed in at create() time, so changing it on the builder later does
            // not reach a dialog already made; a null listener leaves a button that does nothing.
            button.setOnClickListener { listener?.onClick(dialog) }
            layout.addView(button)
        }
    }
}
