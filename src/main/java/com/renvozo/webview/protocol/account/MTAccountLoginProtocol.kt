/*
 * Hands the page's raw parameter string, unparsed, to the account service's openScheme and relays
 * the outcome. execute does the basic-mode check, then registers a requestParams callback whose
 * onRawParams calls openScheme with that string. openScheme needs both an activity and a service.
 * Every reply it sends puts the scheme in the ResponseMeta next to the code and message.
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
import com.renvozo.webview.utils.UnProguard

/**
 * 将原始参数作为 scheme 交给账号服务打开
 */
class MTAccountLoginProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    BaseProtocol(activity, commonWebView, protocol) {

    override fun execute(): Boolean {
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

        // Data::class.java is the parse target, but Data has no fields and onReceiveValue is
        // empty, so only onRawParams has any effect.
        requestParams(object : ParamsCallback<Data>(Data::class.java) {
            override fun onRawParams(rawParams: String) {
                // The whole raw string is used as the scheme, and nothing here checks its form.
                openScheme(rawParams)
            }

            override fun onReceiveValue(dst: Data) {
            }
        })
        // Returns true at once. openScheme runs later, from the onRawParams callback.
        return true
    }

    private fun openScheme(scheme: String) {
        // With no activity, nothing is sent to the page.
        val activity = activity ?: return

        val accountService = AccountServiceHolder.get()
        if (accountService == null) {
            evaluateJavascript(
                JavascriptCall(
                    handlerCode, ResponseMeta(403, "Scheme Not Support", scheme)
                )
            )
            return
        }
        accountService.openScheme(activity, scheme, object : AccountCallback {
            override fun onResult(businessCode: Int, message: String, data: Any?) {
                evaluateJavascript(
                    JavascriptCall(
                        handlerCode,
                        ResponseMeta(businessCode, message, scheme),
                        data ?: emptyMap<String, Any>()
                    )
                )
            }
        })
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * Has no fields, so the parsed value carries nothing. It serves only as the type argument
     * ParamsCallback needs here.
     */
    class Data : UnProguard {
    }

}
