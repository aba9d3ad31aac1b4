// Compile stand-in for the excluded activity/help/AccountSdkHelpCenterActivity.kt (the help centre, whose view models are not in yet): it opens no screen.
package com.renvozo.library.account.activity.help

import android.content.Context

class AccountSdkHelpCenterActivity {
    companion object HelpCenterLauncher {
        fun launch(context: Context, from: Int, email: String? = null) {
        }

        fun launchWithPhone(context: Context, from: Int, areaCode: String, phoneNumber: String) {
        }
    }
}
