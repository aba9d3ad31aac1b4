package com.renvozo.library.account.activity

import android.app.Dialog
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.renvozo.library.account.widget.AccountProgressDialog

/**
 * Base of the account library's screens.
 */
open class BaseAccountSdkActivity : AppCompatActivity() {

    /**
     * A message on a full-screen login page.
     */
    fun showFullScreenToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * A message on a half-screen login panel.
     */
    fun showHalfScreenToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private var loadingDialog: Dialog? = null

    /**
     * A spinning dialog over the screen while a request runs; showing it twice keeps one.
     */
    fun showLoading() {
        if (isFinishing || loadingDialog?.isShowing == true) {
            return
        }
        loadingDialog = AccountProgressDialog(this).apply { show() }
    }

    /** Before another screen opens over this one: the keyboard goes down. */
    fun prepareJump() {
        hideKeyboard()
    }

    fun hideKeyboard() {
        com.renvozo.library.account.util.AccountSdkKeyboardUtil.hideKeyboard(this)
    }

    /** Closes the screen's dialogs (the loading one) before it goes. */
    fun dismissDialogs() {
        hideLoading()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Called when the account server has sent a verification code to the phone.
     */
    open fun onSmsCodeSent() {
    }

    /**
     * Whether the account library may close this screen when a login ends elsewhere.
     */
    open fun isFinishable(): Boolean = true

    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
    }

    companion object {
        private var lastClickTime = 0L

        /** Whether a click comes within interval ms of the last one that passed; only a passing click is kept. */
        @JvmStatic
        @Synchronized
        fun isFastClick(interval: Long): Boolean {
            val now = System.currentTimeMillis()
            if (now - lastClickTime in 0 until interval) {
                return true
            }
            lastClickTime = now
            return false
        }
    }
}
