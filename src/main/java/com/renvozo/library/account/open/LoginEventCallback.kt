/*
 * Receives login outcomes; only onFailure must be implemented, while login and register success
 * default to doing nothing.
 */
package com.renvozo.library.account.open

import com.renvozo.library.account.event.AccountSdkActivityEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent

/**
 * 登录结果监听
 */
interface LoginEventCallback {
    fun onLoginSuccess(event: AccountSdkActivityEvent) {}
    fun onFailure(e: Exception)
    fun onRegisterSuccess(registerEvent: AccountSdkRegisterEvent) {}
}
