package com.renvozo.library.account.event

import android.app.Activity

/**
 * A login that replaced the current account (event id 6); it may be a login or a registration.
 */
open class MTSwitchAccountEvent(
    val activity: Activity?,
    val platform: String?,
    val loginData: String?,
    val from: String?
) {
    var isShowUserInfoForm = false
    var isRegister = false
    var isLogin = false
    var isNewInterface = false
}
