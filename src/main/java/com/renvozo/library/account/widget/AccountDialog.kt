package com.renvozo.library.account.widget

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog

/**
 * The account library's question dialog: title, message and up to two buttons.
 */
object AccountDialog {

    interface CommonDialogListener {
        fun onPositiveClick()
        fun onNegativeClick()
        fun onNeutralClick()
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
