package com.renvozo.library.account.event

import android.app.Activity

/**
 * The user cancelled the bind-phone flow.
 */
class AccountSdkBindCancelEvent(activity: Activity?) : AccountSdkExitBindPhoneEvent(activity)
