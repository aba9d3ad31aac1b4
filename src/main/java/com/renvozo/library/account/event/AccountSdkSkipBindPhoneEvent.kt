package com.renvozo.library.account.event

import android.app.Activity

/**
 * The user skipped binding a phone (event id 4).
 */
open class AccountSdkSkipBindPhoneEvent(val activity: Activity?, val isSkip: Boolean)
