/*
 * Stores one value for a web page. A request without a non-empty scope or key gets a 422 reply.
 * Otherwise the model is stamped with updateBy "web" and passed to
 * LocalStorageManager.setValueInternal inside viewScope. A ProtocolException from the store
 * becomes a reply carrying its code and message, while success echoes the model with default
 * metadata.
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
import com.renvozo.webview.protocol.exception.ProtocolException
import kotlinx.coroutines.launch

class SetValueProtocol(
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
                    // `or` evaluates both sides without short-circuiting, but if either field is
                    // null or empty the check still fails, for example scope "prefs" with key
                    // null.
                    if (scope.isNullOrEmpty() or key.isNullOrEmpty()) {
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
                        viewScope.launch {
                            try {
                                // This is set before storing, so the model passed to
                                // setValueInternal and the one echoed back both carry updateBy
                                // "web".
                                model.updateBy = "web"
                                LocalStorageManager.setValueInternal(context, model)
                                evaluateJavascript(
                                    JavascriptCall(
                                        handlerCode,
                                        ResponseMeta(params = model)
                                    )
                                )
                            } catch (exception: ProtocolException) {
                                // The store's error code and message are relayed unchanged, so the
                                // page sees the same failure the storage layer reported.
                                evaluateJavascript(
                                    JavascriptCall(
                                        handlerCode,
                                        ResponseMeta(
                                            exception.code,
                                            exception.message,
                                            model
                                        )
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
