package com.renvozo.library.account.activity.clouddisk.oauth

/**
 * The cloud-disk business's authorization of a freshly logged-in account; the app hands its
 * class in with the cloud-disk login session.
 */
abstract class CloudDiskOAuthModel {

    abstract suspend fun requestOAuth(accessToken: String): OAuthResult

    /** Sends the code that authorizes the logged-in account by the phone's SMS. */
    abstract suspend fun sendSmsVerifyCode(accessToken: String, areaCode: String, phoneNum: String): OAuthResult

    /** Authorizes the logged-in account with the phone and the code sent to it. */
    abstract suspend fun oauthLoginWithVerifyCode(
        accessToken: String, areaCode: String, phoneNum: String, verifyCode: String
    ): OAuthResult

    class OAuthResult(val code: Int, val msg: String?) {
        fun isSuccessful(): Boolean = code == 0
    }
}
