/*
 * Builds relative hash-route strings for account web pages and opens them in
 * AccountSdkWebViewActivity with the current session token.
 */
package com.renvozo.library.account.util

import android.app.Activity
import android.text.TextUtils
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.open.AccountSdkFacade

fun getChangePhoneVerifyUrl() = "index.html#client/dispatch?action=identity_auth&auth_type=change_phone_verify&op_type=5"

fun getChangePhoneVerifyUrlOp15() = "index.html#client/dispatch?action=identity_auth&auth_type=change_phone_verify&op_type=15"

fun startAppealPage(
    activity: Activity, appealBy: Int,
    appealScene: Int, uid: String?, screenName: String?
) {
    // Optional parameters are appended unencoded and only when non-empty; for example, appealBy 1,
    // appealScene 2 and uid "7" give ...&appeal_by=1&appeal_scene=2&uid=7.
    var loadUrl = "#/client/dispatch?action=account_appeal&appeal_by=$appealBy&appeal_scene=$appealScene"
    if (!TextUtils.isEmpty(uid)) {
        loadUrl += "&uid=$uid"
    }
    if (!TextUtils.isEmpty(screenName)) {
        loadUrl += "&screen_name=$screenName"
    }

    AccountSdkWebViewActivity.startWebPage(activity, AccountSdkFacade.getSessionToken(), null, loadUrl)
}

fun startLoginProtectVerify(activity: Activity, sid: String) {
    // Passed as the extra argument, separate from the route given as the base URL.
    val extra = "&type=device-limited&sid=$sid"
    AccountSdkWebViewActivity.startWebPage(
            activity, AccountSdkFacade.getSessionToken(),
            "/index.html#/client/dispatch?action=login_protect_verify", extra
    )
}
