/*
 * Both builders turn their stored texts into a platform AlertDialog and route each button's click
 * to one CommonDialogListener method. Builder chooses between alternative button texts (right over
 * sure, left over cancel) and re-aligns the message once the dialog is shown. CommonBuilder maps
 * its positive and negative texts straight onto the platform buttons. Nothing is built until
 * create() or build(), so the setters may be called in any order.
 */
package com.renvozo.library.account.widget

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.widget.TextView

/**
 * The account library's question dialog: title, message and up to two buttons.
 */
object AccountDialog {

    /** Each dialog's listener overrides the clicks of the buttons it shows. */
    interface CommonDialogListener {
        /**
         * All these methods have empty bodies, so a listener overrides only the ones it needs. In
         * this file Builder calls onRightClick, onSureClick, onLeftClick and onCancelClick, and
         * CommonBuilder calls onPositiveClick and onNegativeClick.
         */
        fun onPositiveClick() {}
        fun onNegativeClick() {}
        fun onNeutralClick() {}
        fun onSureClick() {}
        fun onCancelClick() {}
        fun onCloseClick() {}
        fun onLeftClick() {}
        fun onRightClick() {}
    }

    /**
     * A dialog with a sure (or right) button, and a cancel button when shown (or a left one);
     * the message is laid out by [gravity].
     */
    class Builder(val activity: Activity, private val gravity: AccountSdkDialogContentGravity = AccountSdkDialogContentGravity.CENTER) {
        private var cancelable = true
        /**
         * Unlike CommonBuilder, this dialog stays open on a touch outside unless
         * setCancelableOnTouch(true) is called.
         */
        private var cancelableOnTouch = false
        private var title: String? = null
        private var content: String? = null
        private var sureText: String? = null
        private var rightText: String? = null
        private var leftText: String? = null
        private var cancelText: String? = null
        private var showCancelButton = false
        private var listener: CommonDialogListener? = null

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCancelableOnTouch(cancel: Boolean) = apply { cancelableOnTouch = cancel }
        fun setTitle(title: String?) = apply { this.title = title }
        fun setContent(content: String?) = apply { this.content = content }
        fun setSureText(text: String?) = apply { sureText = text }
        fun setCancelText(text: String?) = apply { cancelText = text }
        fun setShowCancelButton(show: Boolean) = apply { showCancelButton = show }
        fun setLeftButton(text: String?) = apply { leftText = text }
        fun setRightButton(text: String?) = apply { rightText = text }
        fun setDialogListener(listener: CommonDialogListener?) = apply { this.listener = listener }
        /**
         * Same as setDialogListener, under a second name.
         */
        fun setListener(listener: CommonDialogListener?) = setDialogListener(listener)

        /**
         * The click lambdas read listener when a button is clicked, so a listener set on the
         * builder after create() still gets the clicks.
         */
        fun create(): Dialog {
            val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(content).setCancelable(cancelable)
            // A right text wins over the sure text: with setSureText("OK") and
            // setRightButton("Go") the button reads Go and calls onRightClick, never onSureClick.
            if (rightText != null) {
                builder.setPositiveButton(rightText) { _, _ -> listener?.onRightClick() }
            } else {
                builder.setPositiveButton(sureText) { _, _ -> listener?.onSureClick() }
            }
            // The left button shows whenever its text is set; the cancel button needs both
            // showCancelButton and no left text.
            if (leftText != null) {
                builder.setNegativeButton(leftText) { _, _ -> listener?.onLeftClick() }
            } else if (showCancelButton) {
                builder.setNegativeButton(cancelText) { _, _ -> listener?.onCancelClick() }
            }
            return builder.create().apply {
                setCanceledOnTouchOutside(cancelableOnTouch)
                // The message view is looked up only when the dialog is shown, after the platform
                // has built its layout; if no view is found, the gravity is skipped.
                setOnShowListener { findViewById<TextView>(android.R.id.message)?.gravity = gravity.gravity }
            }
        }

        fun build(): Dialog = create()
    }

    class CommonBuilder(private val activity: Activity) {
        private var cancelable = true
        private var canceledOnTouchOutside = true
        private var title: String? = null
        private var message: String? = null
        private var negative: String? = null
        private var positive: String? = null
        private var listener: CommonDialogListener? = null

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }
        fun setTitle(title: String?) = apply { this.title = title }
        fun setMessage(message: String?) = apply { this.message = message }
        fun setNegativeButton(text: String?) = apply { negative = text }
        fun setPositiveButton(text: String?) = apply { positive = text }
        fun setDialogListener(listener: CommonDialogListener?) = apply { this.listener = listener }

        fun build(): Dialog {
            val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable)
            positive?.let { builder.setPositiveButton(it) { _, _ -> listener?.onPositiveClick() } }
            negative?.let { builder.setNegativeButton(it) { _, _ -> listener?.onNegativeClick() } }
            return builder.create().apply { setCanceledOnTouchOutside(canceledOnTouchOutside) }
        }
    }
}
