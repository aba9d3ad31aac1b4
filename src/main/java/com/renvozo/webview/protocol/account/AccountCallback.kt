package com.renvozo.webview.protocol.account

/**
 * The answer of the account side to a page's account command: a business code (0 is success),
 * a message and the data for the page.
 */
interface AccountCallback {
    fun onResult(businessCode: Int, message: String, data: Any?)
}
