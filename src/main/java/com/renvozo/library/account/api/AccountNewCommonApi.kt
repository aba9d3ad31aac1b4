/*
 * Refreshes the logged-in user's profile from the server in a global coroutine started on the main
 * thread. The returned user is saved and app info is updated on the IO dispatcher before the
 * callback is told. One entry fails fast without a stored access token and passes errors to its
 * listener. The other reports a boolean login status and falls back to the locally known state
 * when the request fails.
 */
@file:JvmName("AccountNewCommonApi")

package com.renvozo.library.account.api

import android.text.TextUtils
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.BoolCallback
import com.renvozo.library.account.open.LoginResultListener
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.library.account.util.LoginUserUtil
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun getNewestLoginUserInfo(callback: LoginResultListener?) {
    val accessToken = AccountSdkFacade.getAccessToken()
    // No network call is made without a token, and the listener receives the plain "unlogin"
    // error.
    if (TextUtils.isEmpty(accessToken)) {
        callback?.onError("unlogin")
        return
    }

    GlobalScope.launch(Dispatchers.Main) {
        val model = AccountCommonModel(BaseApplication.getApplication())
        val loginUser = model.getLoginUser()

        if (!loginUser.isSuccess()) {
            callback?.onError("refresh fail.error:" + loginUser.meta)
            return@launch
        }
        // Saving and the app-info update finish before the callback runs, so listeners see the new
        // user.
        withContext(Dispatchers.IO) {
            LoginUserUtil.saveUser(loginUser.response!!.user)
            AppInfoUtil.onLoginUserUpdated()
        }
        callback?.onSuccess(loginUser.response!!)
    }
}

fun getLoginStatus(callback: BoolCallback) {
    GlobalScope.launch(Dispatchers.Main) {
        val model = AccountCommonModel(BaseApplication.getApplication())
        val loginUser = model.getLoginUser()

        if (!loginUser.isSuccess()) {
            callback.onChanged(AccountSdkFacade.isLogin())
        } else {
            withContext(Dispatchers.IO) {
                LoginUserUtil.saveUser(loginUser.response!!.user)
                AppInfoUtil.onLoginUserUpdated()
            }
            callback.onChanged(true)
        }
    }
}
