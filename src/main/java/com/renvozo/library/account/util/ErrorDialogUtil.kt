package com.renvozo.library.account.util

import android.app.Activity
import android.app.AlertDialog
import android.widget.EditText
import android.widget.ImageView
import com.renvozo.library.account.R

/**
 * The dialogs for the account server's errors that need the user: a captcha to type before the
 * request is sent again.
 */
object ErrorDialogUtil {

    /** Codes with which the account server asks for a captcha. */
    private val CAPTCHA_CODES = setOf(10114, 24001)

    interface OnKeyboardCallback {
        fun onKeyboardShow()
        fun onKeyboardHide()
    }

    interface CaptchaCallback {
        fun onCaptchaConfirmed(captcha: String, button: ImageView)
    }

    @JvmStatic
    fun isSpecialError(code: Int, msg: String?): Boolean = code in CAPTCHA_CODES

    /**
     * Shows [msg] with a captcha field; confirming hands the typed captcha to [captchaCallback].
     * The keyboard is hidden while it shows and comes back when it closes.
     */
    @JvmStatic
    fun showErrorDialog(
        activity: Activity, code: Int, msg: String?, keyboardCallback: OnKeyboardCallback?, captchaCallback: CaptchaCallback
    ) {
        if (activity.isFinishing) {
            return
        }
        keyboardCallback?.onKeyboardHide()
        val input = EditText(activity)
        val image = ImageView(activity)
        AlertDialog.Builder(activity)
            .setMessage(msg)
            .setView(input)
            .setNegativeButton(R.string.accountsdk_cancel, null)
            .setPositiveButton(R.string.accountsdk_sure) { _, _ ->
                captchaCallback.onCaptchaConfirmed(input.text.toString().trim(), image)
            }
            .setOnDismissListener { keyboardCallback?.onKeyboardShow() }
            .show()
    }
}
