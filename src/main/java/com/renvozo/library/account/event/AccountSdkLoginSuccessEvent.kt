package com.renvozo.library.account.event

import android.app.Activity

/**
 * A login went through: the activity it happened in, the platform, the login data as JSON and where it came from.
 */
open class AccountSdkLoginSuccessEvent(
    val activity: Activity?,
    val platform: String?,
    val loginData: String?,
    val from: String?
)
