package com.renvozo.library.account.activity.clouddisk.oauth

/**
 * The cloud-disk business's authorization of a freshly logged-in account; the app hands its
 * class in with the cloud-disk login session.
 */
abstract class CloudDiskOAuthModel {

    abstract suspend fun requestOAuth(accessToken: String): OAuthResult

    class OAuthResult(val code: Int, val msg: String?) {
        fun isSuccessful(): Boolean = code == 0
    }
}
