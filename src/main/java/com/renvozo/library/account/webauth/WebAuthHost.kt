package com.renvozo.library.account.webauth

import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.webview.utils.UrlUtils

/**
 * The host of the account's web pages: the web base URL when one is set, else the local web
 * module's folder.
 */
object WebAuthHost {
    @JvmStatic
    fun getHost(): String =
        AccountSdkWebViewActivity.getBaseUrl() ?: ("file://" + UrlUtils.getModularPath(AccountSdkFacade.getWebUiName(), ""))
}
