// Stand-in for the account service behind the web view's account protocols: signed out, it answers every call "Not Login".
package com.renvozo.webview.service.account

import android.app.Activity
import com.renvozo.webview.protocol.account.AccountCallback

interface AccountService {
    fun login(activity: Activity, callback: AccountCallback)

    fun getAccountInfo(callback: AccountCallback)

    fun refreshAccount(callback: AccountCallback)

    fun openScheme(activity: Activity, scheme: String, callback: AccountCallback)
}

object AccountServiceHolder {

    private const val NOT_LOGIN = 401002

    private val signedOut = object : AccountService {
        override fun login(activity: Activity, callback: AccountCallback) =
            callback.onResult(NOT_LOGIN, "Not Login", null)

        override fun getAccountInfo(callback: AccountCallback) = callback.onResult(NOT_LOGIN, "Not Login", null)

        override fun refreshAccount(callback: AccountCallback) = callback.onResult(NOT_LOGIN, "Not Login", null)

        override fun openScheme(activity: Activity, scheme: String, callback: AccountCallback) =
            callback.onResult(NOT_LOGIN, "Not Login", null)
    }

    fun get(): AccountService? = signedOut
}
