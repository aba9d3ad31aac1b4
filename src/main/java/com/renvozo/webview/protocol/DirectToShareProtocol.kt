/*
 * Bridges a web page's share request to the host app. It reads a channel name from the request,
 * pairs it with the share content already held by the web view, and hands both to the app's share
 * listener. Every outcome goes back to the page through handlerCode. Failures carry an error code
 * and message; success is code 0 with an ext map, sent once the listener's callback fires.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.constants.ShareChannel
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard

class DirectToShareProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : BaseProtocol(activity, commonWebView, protocolUri) {

    override fun execute(): Boolean {
        requestParams(object : ParamsCallback<RequestParams>(RequestParams::class.java) {

            override fun onReceiveValue(model: RequestParams) {
                // Without a live FragmentActivity no response is sent at all, so the page's
                // handler is never called.
                val fragmentActivity = (activity ?: return) as? FragmentActivity ?: return
                // The share content is not part of the request. It must already be set on the web
                // view, or the call fails with 500.
                val shareEntity = this@DirectToShareProtocol.webView?.shareEntity

                if (null == shareEntity) {
                    evaluateJavascript(
                        JavascriptCall(
                            handlerCode,
                            ResponseMeta(500, "shareEntity is null", model)
                        )
                    )
                    return
                }
                // An unknown or empty channel string yields null here and is answered with
                // "invalid channel".
                val channel = ShareChannel.fromChannel(model.channel)

                if (null == channel) {
                    evaluateJavascript(
                        JavascriptCall(
                            handlerCode,
                            ResponseMeta(500, "invalid channel", model)
                        )
                    )
                    return
                }

                // Success is reported only from the listener's callback, not when shareTo returns.
                // Exceptions thrown synchronously map to the protocol exception's own code, or
                // else to 500.
                try {
                    appCommandScriptListener.shareTo(
                        fragmentActivity,
                        shareEntity,
                        channel
                    ) { reached ->
                        val ext = mapOf("reached" to !reached)
                        evaluateJavascript(
                            JavascriptCall(
                                handlerCode,
                                ResponseMeta(0, "", model),
                                ext
                            )
                        )
                    }
                } catch (e: ProtocolException) {
                    evaluateJavascript(
                        JavascriptCall(
                            handlerCode,
                            ResponseMeta(e.code, e.message, model)
                        )
                    )
                } catch (e: Exception) {
                    evaluateJavascript(
                        JavascriptCall(
                            handlerCode,
                            ResponseMeta(500, e.message, model)
                        )
                    )
                }
            }
        })
        // Returns true at once because the reply is sent asynchronously.
        return true
    }

    override fun isNeedProcessInterval() = true

    class RequestParams : UnProguard {
        @SerializedName("channel")
        var channel: String = ""
    }
}
