package com.renvozo.library.account.event

import android.app.Activity

/**
 * The bind dialog was closed by skipping it.
 */
class AccountSdkSkipBindEvent(activity: Activity?, isSkip: Boolean) : AccountSdkSkipBindPhoneEvent(activity, isSkip)
