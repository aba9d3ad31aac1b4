/*
 * Deletes one stored entry for a web page. After a 422 check for an empty scope or key, the whole
 * decoded model is handed to LocalStorageManager.remove inside viewScope. A success reply
 * addressed by handlerCode then echoes the model.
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

class RemoveValueProtocol(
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
                    // `or` evaluates both sides, unlike ||, but the result is the same: if either
                    // field is null or empty, the call is rejected.
                    if (scope.isNullOrEmpty() or key.isNullOrEmpty()) {
                        evaluateJavascript(
                            JavascriptCall(
                                handlerCode,
                                ResponseMeta(
                                    code = 422,
                                    message = "Invalid Parameter Value",
                                    params = model
                                )
                            )
                        )
                    } else {
                        viewScope.launch {
                            // The full model goes to remove, rather than the scope and key copied
                            // above.
                            LocalStorageManager.remove(context, model)

                            // The reply has code 0 and an empty message. Nothing here checks
                            // whether an entry existed, so the reply is the same either way.
                            evaluateJavascript(
                                JavascriptCall(
                                    handlerCode,
                                    ResponseMeta(0, "", model)
                                )
                            )
                        }
                    }

                }
            }
        })

        return true
    }

}
