/*
 * Reads one stored value for a web page. The decoded LocalStorage model must carry a non-empty
 * scope and key; otherwise a 422 reply is sent straight away. For valid requests,
 * LocalStorageManager.getValue runs inside viewScope, and the reply is a 404 when nothing is
 * stored or the stored entry as payload when it is. Every reply echoes the request model and is
 * addressed by handlerCode.
 */
package com.renvozo.webview.protocol.localstorage

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.LocalStorage
import com.renvozo.webview.core.LocalStorageManager
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta
import kotlinx.coroutines.launch

class GetValueProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri,
) : BaseProtocol(activity, commonWebView, protocolUri) {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {

        requestParams(object : ParamsCallback<LocalStorage>(LocalStorage::class.java) {

            override fun onReceiveValue(model: LocalStorage) {
                webView?.apply {
                    val scope = model.scope
                    val key = model.key
                    // Both fields are needed for the lookup; for example, scope "app" with key ""
                    // fails here and no storage access happens.
                    if (scope.isNullOrEmpty() || key.isNullOrEmpty()) {
                        evaluateJavascript(
                            JavascriptCall(
                                handlerCode, ResponseMeta(
                                    code = 422,
                                    message = "Invalid Parameter Value",
                                    params = model
                                )
                            )
                        )
                    } else {
                        // The lookup and the reply run in the view's coroutine scope, so the reply
                        // arrives after execute has returned.
                        viewScope.launch {
                            val storage = LocalStorageManager.getValue(
                                context,
                                scope,
                                key
                            )
                            // A null result means no entry exists for this scope and key pair.
                            if (storage == null) {
                                evaluateJavascript(
                                    JavascriptCall(
                                        handlerCode, ResponseMeta(
                                            code = 404,
                                            message = "Storage Not found",
                                            params = model
                                        )
                                    )
                                )
                            } else {
                                // The default ResponseMeta marks success, and the stored entry is
                                // the payload.
                                evaluateJavascript(
                                    JavascriptCall(
                                        handlerCode,
                                        ResponseMeta(params = model),
                                        storage
                                    )
                                )
                            }
                        }
                    }
                }
            }
        })

        return true
    }

}
