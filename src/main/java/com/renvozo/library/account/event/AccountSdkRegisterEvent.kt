package com.renvozo.library.account.event

import android.app.Activity

/**
 * A registration went through (event id 1).
 */
class AccountSdkRegisterEvent(
    val activity: Activity?,
    val platform: String?,
    val loginData: String?,
    val from: String?
)
