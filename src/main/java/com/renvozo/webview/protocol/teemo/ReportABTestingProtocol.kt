/*
 * Forwards A/B testing codes sent by a web page to abTestingListener.reportAbTesting and replies
 * through handlerCode. A null or empty code array is rejected with code 500 before any coroutine
 * starts. Otherwise the report runs in a coroutine on the main dispatcher. Success replies with
 * the default ResponseMeta, a ProtocolException keeps its code and message, and any other
 * exception maps to 500. If webView is null, nothing is sent.
 */
package com.renvozo.webview.protocol.teemo

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReportABTestingProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : BaseProtocol(activity, commonWebView, protocolUri) {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParams(object :
            ParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                // This check runs before the codes check, so with no view even an empty array gets
                // no reply.
                val webView = webView ?: return
                val codes = model.codes
                // For example, {"codes": []} or a request without "codes" both end here with
                // ResponseMeta(500) and no message.
                if (codes == null || codes.isEmpty()) {
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500)))
                    return
                }
                // codes is a local val already smart-cast to non-null, so the coroutine works on
                // the array checked above.
                webView.viewScope.launch(Dispatchers.Main) {
                    try {
                        abTestingListener.reportAbTesting(webView.context, codes)
                        // The reply is sent only after reportAbTesting returns without throwing.
                        evaluateJavascript(
                            JavascriptCall(
                                handlerCode,
                                ResponseMeta()
                            )
                        )
                    } catch (e: ProtocolException) {
                        evaluateJavascript(
                            JavascriptCall(
                                handlerCode,
                                ResponseMeta(e.code, e.message)
                            )
                        )
                    } catch (e: Exception) {
                        evaluateJavascript(
                            JavascriptCall(
                                handlerCode,
                                ResponseMeta(500, e.message)
                            )
                        )
                    }
                }
            }
        })
        return true
    }

    class RequestParams : UnProguard {
        /**
         * Stays null when the key is absent, which the check in onReceiveValue treats like an
         * empty array.
         */
        @SerializedName("codes")
        var codes: IntArray? = null
    }
}
