package com.renvozo.library.account.event.inner

import android.app.Activity

/**
 * The user chose another login method on a login screen (event id 16).
 */
open class AccountSdkLoginOtherEvent(val activity: Activity?)
