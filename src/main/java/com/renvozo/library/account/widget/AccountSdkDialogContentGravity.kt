package com.renvozo.library.account.widget

import android.view.Gravity

/**
 * How an account dialog lays out its message text.
 */
enum class AccountSdkDialogContentGravity(val gravity: Int) {
    LEFT(Gravity.START),
    CENTER(Gravity.CENTER_HORIZONTAL)
}
