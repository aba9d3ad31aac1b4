/*
 * Serves a web page's request for A/B testing codes. Parameters arrive as a RequestParam. A
 * coroutine on the main dispatcher then asks abTestingListener for the codes and sends them back
 * to the page through handlerCode. A ProtocolException passes its own code and message back, and
 * any other exception becomes code 500. If webView is null, the callback returns early and the
 * page gets no reply.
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

class ABTestingCodesProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : BaseProtocol(activity, commonWebView, protocolUri) {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    /**
     * Returns true right after registering the callback; the reply to the page is sent later from
     * onReceiveValue, not from here.
     */
    override fun execute(): Boolean {
        requestParams(object :
            ParamsCallback<RequestParam>(RequestParam::class.java) {
            override fun onReceiveValue(model: RequestParam) {
                // With no view there is nothing to evaluate script on, so the page's handler never
                // hears back.
                val webView = webView ?: return
                webView.viewScope.launch(Dispatchers.Main) {
                    try {
                        val codes = abTestingListener.fetchAbTestingCodes(
                            webView.context,
                            model.excludePublishedCodes
                        )
                        // On success the default ResponseMeta() goes with a one-entry payload, for
                        // example {"codes": codes}.
                        evaluateJavascript(
                            JavascriptCall(
                                handlerCode,
                                ResponseMeta(),
                                mapOf("codes" to codes)
                            )
                        )
                    } catch (e: ProtocolException) {
                        // This catch comes before the generic one, so a ProtocolException keeps
                        // its own code instead of becoming 500.
                        evaluateJavascript(
                            JavascriptCall(
                                handlerCode,
                                ResponseMeta(e.code, e.message)
                            )
                        )
                    } catch (e: Exception) {
                        // Every other failure is reported as 500 with the exception message, which
                        // may be null.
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

    class RequestParam : UnProguard {
        /**
         * A request without this key leaves the default false.
         */
        @SerializedName("excludePublishedCodes")
        var excludePublishedCodes: Boolean = false
    }
}
