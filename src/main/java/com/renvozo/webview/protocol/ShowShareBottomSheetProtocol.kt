/*
 * Shows the share sheet for the channels the page asks for. execute requests its params as
 * RequestParams. The callback checks that the host is a FragmentActivity and that the web view has
 * a shareEntity, parses the channel names, and passes everything to
 * appCommandScriptListener.shareWithChannels. The page is answered through handlerCode later,
 * either from the share result callback or with an error response if the call throws.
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

/**
 * 显示指定渠道的分享弹窗
 */
class ShowShareBottomSheetProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri):
    BaseProtocol(activity, commonWebView, protocolUri) {

    override fun execute(): Boolean {
        requestParams(object: ParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                // 显示分享弹窗的 Activity
                val fragmentActivity = activity ?: return
                // A host that is not a FragmentActivity gets no reply at all, and neither does a
                // missing activity.
                if (fragmentActivity !is FragmentActivity) return
                val shareEntity = webView?.shareEntity ?: run {
                    // Without a share entity there is nothing to share, so the page gets code 500
                    // at once.
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, "shareEntity is null", model)))
                    return
                }
                // 要显示的渠道（通过 RequestParams 动态传递）
                val channels = ShareChannel.parseChannels(model.channels)
                // The share flow calls this back. A null channel name means the sheet closed
                // without sharing and is reported as name "close" with reached false. Any other
                // name is reported with reached true.
                val shareResultCallback: (String?) -> Unit = { shareChannelName ->
                    val parameter = if (shareChannelName == null) {
                        mapOf("name" to "close", "reached" to false)
                    } else {
                        mapOf("name" to shareChannelName, "reached" to true)
                    }
                    // 响应结果给 H5
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(0, "", model), parameter))
                }
                // 显示分享弹窗
                try {
                    // 执行分享渠道事件
                    appCommandScriptListener.shareWithChannels(fragmentActivity, shareEntity, model.forwardEntry, channels, shareResultCallback)
                } catch (e: ProtocolException) {
                    // A ProtocolException keeps its own code and message. Any other exception is
                    // reported as 500.
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(e.code, e.message, model)))
                } catch (e: Exception) {
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, e.message, model)))
                }
            }
        })
        // This returns true at once, while the reply to the page is sent later from the callbacks.
        return true
    }

    /**
     * Of the four protocols here, this is the only one that returns true, so BaseProtocol's
     * interval processing applies to it.
     */
    override fun isNeedProcessInterval() = true

    /**
     * Gson fills this from the page's JSON by the SerializedName keys. Missing keys keep the
     * defaults: forwardEntry false and an empty channel list.
     */
    class RequestParams : UnProguard {
        @SerializedName("forwardEntry")
        var forwardEntry: Boolean = false
        /**
         * 要显示的渠道
         */
        @SerializedName("channels")
        var channels = ArrayList<String>()
    }
}
