package com.renvozo.library.account.event

import android.app.Activity

/**
 * The bind page was closed by skipping it.
 */
class AccountSdkPageEvent(activity: Activity?, isSkip: Boolean) : AccountSdkSkipBindPhoneEvent(activity, isSkip)
