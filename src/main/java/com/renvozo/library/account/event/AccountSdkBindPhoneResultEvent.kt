package com.renvozo.library.account.event

import android.app.Activity

/**
 * A phone was bound (type 0) or changed (type 1) (event id 2).
 */
class AccountSdkBindPhoneResultEvent(val activity: Activity?, val type: Int, val isSuccess: Boolean)
