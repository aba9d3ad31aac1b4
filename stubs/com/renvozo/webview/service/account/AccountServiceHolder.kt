// Stand-in for the account service that the host registers behind the web view's account protocols: it answers from the
// account library's login (signed out: 401002 "Not Login") and logs in through the app's login page.
package com.renvozo.webview.service.account

import android.app.Activity
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.webview.protocol.account.AccountCallback

interface AccountService {
    fun login(activity: Activity, callback: AccountCallback)

    fun getAccountInfo(callback: AccountCallback)

    fun refreshAccount(callback: AccountCallback)

    fun openScheme(activity: Activity, scheme: String, callback: AccountCallback)
}

object AccountServiceHolder {

    private const val NOT_LOGIN = 401002

    private val service = object : AccountService {
        override fun login(activity: Activity, callback: AccountCallback) =
            AccountLoginUtil.login(activity, false, object : AccountLoginUtil.LoginCallback() {
                override fun onSuccess(type: Int) = getAccountInfo(callback)

                override fun onFailure() = callback.onResult(510, "cancel", null)
            })

        override fun getAccountInfo(callback: AccountCallback) {
            val user = AccountSdkFacade.getUserInfo(false)
            if (!AccountSdkFacade.isLogin() || user == null) {
                callback.onResult(NOT_LOGIN, "Not Login", null)
            } else {
                callback.onResult(0, "success", mapOf("id" to user.id, "screenName" to user.screen_name, "avatar" to user.avatar))
            }
        }

        override fun refreshAccount(callback: AccountCallback) = getAccountInfo(callback)

        override fun openScheme(activity: Activity, scheme: String, callback: AccountCallback) = login(activity, callback)
    }

    fun get(): AccountService? = service
}
