package com.renvozo.library.account.activity

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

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
}
