/*
 * Passes a tracking event from a web page to eventListener.reportEvent and replies through
 * handlerCode. Unlike the A/B testing protocols, this one neither checks webView nor launches a
 * coroutine. The report and the reply run directly inside onReceiveValue. A ProtocolException
 * returns its own code and message, and any other exception becomes 500.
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

class TrackEventProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : BaseProtocol(activity, commonWebView, protocolUri) {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParams(object :
            ParamsCallback<RequestParam>(RequestParam::class.java) {
            override fun onReceiveValue(model: RequestParam) {
                try {
                    eventListener.reportEvent(model.type, model.eventId, model.params)
                    // The success reply is sent only if reportEvent returns without throwing.
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta()))
                } catch (e: ProtocolException) {
                    evaluateJavascript(
                        JavascriptCall(
                            handlerCode,
                            ResponseMeta(e.code, e.message)
                        )
                    )
                } catch (e: Exception) {
                    // Fallback for any other exception, reported as 500 with its message.
                    evaluateJavascript(
                        JavascriptCall(
                            handlerCode,
                            ResponseMeta(500, e.message)
                        )
                    )
                }
            }
        })
        return true
    }

    class RequestParam : UnProguard {
        /**
         * Stays 1 when "type" is absent from the request.
         */
        @SerializedName("type")
        var type: Int = 1

        /**
         * An absent "eventId" leaves this default, and it is passed on unchanged with no check
         * here.
         */
        @SerializedName("eventId")
        var eventId: String = ""

        /**
         * Read from the JSON key "data", not "params". It is null when absent and is passed to
         * reportEvent as null.
         */
        @SerializedName("data")
        var params: Map<String, String>? = null
    }
}
