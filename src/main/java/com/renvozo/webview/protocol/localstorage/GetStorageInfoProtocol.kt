/*
 * Answers a web page's request for local storage info. execute asks requestParams to decode the
 * call's parameters into RequestParams. The callback then launches on the view's viewScope,
 * queries LocalStorageManager.getStorageInfo for the requested scope, and evaluates a
 * JavascriptCall carrying handlerCode, the echoed params and the info.
 */
package com.renvozo.webview.protocol.localstorage

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.LocalStorageManager
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.utils.UnProguard
import kotlinx.coroutines.launch

class GetStorageInfoProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri,
) : BaseProtocol(activity, commonWebView, protocolUri) {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParams(object : ParamsCallback<RequestParams>(RequestParams::class.java) {

            override fun onReceiveValue(model: RequestParams) {
                // When webView is null the request is dropped and no reply is evaluated.
                webView?.apply {
                    viewScope.launch {
                        // Unlike the value protocols, scope is not checked here, so a null or
                        // empty scope is passed through unchanged.
                        val storageInfo = LocalStorageManager.getStorageInfo(
                            context,
                            model.scope
                        )
                        evaluateJavascript(
                            JavascriptCall(
                                handlerCode,
                                ResponseMeta(params = model),
                                storageInfo
                            )
                        )
                    }
                }
            }
        })
        // The reply comes later from the launched coroutine, not from this return value.
        return true
    }

    /**
     * Gson maps the JSON field "scope" onto this holder.
     */
    class RequestParams : UnProguard {
        @SerializedName("scope")
        var scope: String? = null
    }
}
