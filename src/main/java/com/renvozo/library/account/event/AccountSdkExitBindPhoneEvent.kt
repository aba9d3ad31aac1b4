package com.renvozo.library.account.event

import android.app.Activity

/**
 * The user left the bind-phone flow (event id 3).
 */
open class AccountSdkExitBindPhoneEvent(val activity: Activity?)
