/*
 * Internal login result listener whose success and error handlers both default to doing nothing.
 */
package com.renvozo.library.account.open

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean

/**
 * 登录结果监听
 */
internal interface LoginResultListener {
    fun onSuccess(bean: AccountSdkLoginSuccessBean) {}
    fun onError(error: String) {}
}
