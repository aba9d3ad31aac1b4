/*
 * Builds three cookie strings from the session token, the auth bean's client id and the web access
 * token, all with the same expires value, and writes them for the auth bean's host through the
 * given WebViewManager. The strings are built on each call to writeCookies, so the session token
 * is read at write time, not when the writer is created. Equality and hashing cover the three
 * constructor values.
 */
package com.renvozo.library.account.webauth

import com.renvozo.library.account.bean.AccountAuthBean
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.webview.core.WebViewManager

class AuthCookieWriter(
    /*token 过期时间*/
    private val expires: String?,
    /*web 端的 access_token*/
    private val webToken: String?,
    private val authBean: AccountAuthBean.AuthBean
) {
    private fun accountClientIdCookie(): String {
        return "__mt_account_client_id__=${AccountSdkFacade.getSessionToken()}; expires=$expires"
    }

    /**
     * Returns null when client_id is null or empty, so writeCookies skips this cookie instead of
     * writing an empty value.
     */
    private fun clientIdCookie(): String? {
        if (authBean.client_id != null && authBean.client_id.isNotEmpty()) {
            return "__mt_client_id__=${authBean.client_id}; expires=$expires"
        }
        return null
    }

    private fun accessTokenCookie(): String {
        return "__mt_access_token__=$webToken; expires=$expires"
    }

    /**
     * 写入 cookie
     */
    fun writeCookies(commonCookieManager: WebViewManager) {
        commonCookieManager.setCookie(authBean.host, accessTokenCookie())
        clientIdCookie()?.run { commonCookieManager.setCookie(authBean.host, this) }
        commonCookieManager.setCookie(authBean.host, accountClientIdCookie())

        // Only the host is logged, never the cookie values, and only when debug logging is not
        // NONE.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("Write Cookie !Host=${authBean.host}")
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthCookieWriter) return false

        if (expires != other.expires) return false
        if (webToken != other.webToken) return false
        if (authBean != other.authBean) return false

        return true
    }

    override fun hashCode(): Int {
        var result = expires?.hashCode() ?: 0
        result = 31 * result + (webToken?.hashCode() ?: 0)
        result = 31 * result + authBean.hashCode()
        return result
    }

    override fun toString(): String {
        return "{tokenExpire:$expires,webToken:$webToken,$authBean}"
    }
}
