package com.renvozo.library.account.event.result

import android.app.Activity
import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent

/**
 * A bind or login screen handed its result back to the screen that opened it (event id 16).
 */
class AccountSdkActivityResult(activity: Activity?) : AccountSdkLoginOtherEvent(activity) {
    /** Posted when a flow ended with its result. */
    val isResultOk = true
}
