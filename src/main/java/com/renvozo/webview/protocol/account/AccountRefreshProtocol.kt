/*
 * Asks the account service to refresh its account data and relays the result to the page. It uses
 * the same order as the info protocol: first a 401001 reply in basic mode, then a 403 when no
 * service is held, otherwise refreshAccount with a callback. That callback forwards the business
 * code, message and data under handlerCode.
 */
package com.renvozo.webview.protocol.account

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.account.AccountCallback
import com.renvozo.webview.service.account.AccountServiceHolder

/**
 * 账号刷新缓存协议
 */
class AccountRefreshProtocol(
    activity: Activity, commonWebView: CommonWebView, protocol: Uri
) : BaseProtocol(activity, commonWebView, protocol) {

    override fun execute(): Boolean {
        // In basic mode the page gets 401001 and no refresh is triggered.
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(
                JavascriptCall(
                    handlerCode, ResponseMeta(
                        401001,
                        "Disagree Privacy Policy"
                    )
                )
            )
            return true
        }

        val accountService = AccountServiceHolder.get()
        // When no service is registered, the page learns this through a 403 rather than silence.
        if (accountService == null) {
            evaluateJavascript(
                JavascriptCall(
                    handlerCode, ResponseMeta(403, "Scheme Not Support")
                )
            )
            return true
        }
        // refreshAccount takes no activity, so unlike login this path has no null-activity check.
        accountService.refreshAccount(object : AccountCallback {
            override fun onResult(businessCode: Int, message: String, data: Any?) {
                evaluateJavascript(
                    JavascriptCall(
                        handlerCode, ResponseMeta(businessCode, message), data ?: emptyMap<String, Any>()
                    )
                )
            }
        })
        // Returns true on every path shown, as the info protocol does.
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

}
