/*
 * Passes a title from the page to the host's command listener through onSetTitle, then answers the
 * page, echoing the request parameters.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.UnProguard

class NavigationBarTitleProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    BaseProtocol(activity, commonWebView, protocol) {

    override fun isNeedProcessInterval() = false

    override fun execute(): Boolean {
        requestParams(object :
            ParamsCallback<NavigationBarTitleData>(NavigationBarTitleData::class.java) {
            override fun onReceiveValue(model: NavigationBarTitleData) {
                // If the web view is gone, nothing happens and the page gets no reply. A missing
                // listener still gets a reply.
                val view = webView ?: return
                // A request without a title passes the empty-string default, since Gson keeps
                // field initializers when it builds the object through the no-argument
                // constructor.
                view.mtCommandScriptListener?.onSetTitle(view, model.title)
                evaluateJavascript(
                    JavascriptCall(
                        handlerCode,
                        ResponseMeta(params = model)
                    )
                )
            }
        })
        return true
    }

    class NavigationBarTitleData : UnProguard {
        @SerializedName("title")
        var title: String = ""
    }
}
