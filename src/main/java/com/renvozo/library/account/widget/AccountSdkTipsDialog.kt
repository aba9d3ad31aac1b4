package com.renvozo.library.account.widget

import android.app.Dialog
import android.content.Context

/**
 * A tips dialog of the account screens; each of its buttons hands the dialog to its listener.
 */
open class AccountSdkTipsDialog(context: Context) : Dialog(context) {

    interface OnButtonClickListener {
        fun onClick(dialog: AccountSdkTipsDialog?)
    }
}
