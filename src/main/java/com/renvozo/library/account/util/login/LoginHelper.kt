package com.renvozo.library.account.util.login

import android.app.Activity
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.renvozo.library.account.R

/**
 * The phone input's rules on the login screens.
 */
object LoginHelper {

    /** Mainland numbers have 11 digits; other areas take 4 to 20. */
    private fun isValid(areaCode: String, phone: String): Boolean {
        if (!phone.all { it.isDigit() }) {
            return false
        }
        return if (areaCode == "86") phone.length == 11 else phone.length in 4..20
    }

    /**
     * Refuses an empty or malformed phone with a message; true when the code may be requested.
     */
    @JvmStatic
    fun validatePhone(activity: Activity, areaCode: String, phone: String): Boolean {
        if (areaCode.isEmpty() || !isValid(areaCode, phone)) {
            Toast.makeText(activity, R.string.accountsdk_login_phone_error, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /** Limits the phone field to the length of the area's numbers. */
    @JvmStatic
    fun initPhoneInput(activity: Activity?, areaCode: String?, editText: EditText) {
        val max = if (areaCode?.replace("+", "")?.trim() == "86") 11 else 20
        editText.filters = arrayOf(InputFilter.LengthFilter(max))
    }

    @JvmStatic
    fun setButtonEnabled(enabled: Boolean, button: View) {
        button.isEnabled = enabled
        button.alpha = if (enabled) 1f else 0.4f
    }

    /** Refuses an empty or malformed email with a message. */
    @JvmStatic
    fun checkEmail(activity: Activity, email: String): Boolean {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(activity, R.string.accountsdk_login_email_error, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /** Refuses a password shorter than 6 characters; [showTip] says so. */
    @JvmStatic
    fun checkPassword(activity: Activity, password: String, showTip: Boolean): Boolean {
        if (password.length < 6) {
            if (showTip) {
                Toast.makeText(activity, R.string.accountsdk_login_password_error, Toast.LENGTH_SHORT).show()
            }
            return false
        }
        return true
    }

    /** Shows or hides the password's characters, keeping the cursor at the end. */
    @JvmStatic
    fun setPasswordVisible(activity: Activity, visible: Boolean, editText: EditText) {
        editText.transformationMethod =
            if (visible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        editText.setSelection(editText.text?.length ?: 0)
    }
}
