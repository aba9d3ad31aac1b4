package com.renvozo.webview.protocol.account

import android.app.Activity
import android.content.Context

/**
 * What the account library offers web pages: the web token, login, phone binding and the profile.
 */
interface AccountProvider {
    fun getWebToken(accountCallback: AccountCallback)

    fun login(context: Context, loginParams: String, accountCallback: AccountCallback)

    fun bindPhone(activity: Activity, mtAccountCallback: AccountCallback)

    fun getUserProfile(accountCallback: AccountCallback)
}
