/*
 * Builds a URL through which the page can load a local video. It takes the scheme and authority of
 * the web view's current URL, sets the path to local_media, and adds src as the video query
 * parameter. The result is returned to the page as path.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.utils.UnProguard

class PreviewVideoProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
        BaseProtocol(activity, commonWebView, protocol) {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParams(object : ParamsCallback<RequestParams>(RequestParams::class.java) {

            override fun onReceiveValue(model: RequestParams) {
                val uri = Uri.parse(webView.url)
                var scheme = uri.scheme
                var authority = uri.authority

                // Pages loaded from file URLs get https and a fixed host in its place, so the
                // built URL is never a file URL.
                if (scheme == "file") {
                    scheme = "https"
                    authority = "preview.video.example"
                }

                val path = Uri.Builder()
                        .scheme(scheme)
                        .encodedAuthority(authority)
                        .path("local_media")
                        .appendQueryParameter("video", model.src)
                        .build()
                        .toString()
                // The reply always uses code 0 with an empty message, since no check in this
                // handler can fail.
                evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(0, "", model), mapOf("path" to path)))
            }
        })
        return true
    }


    class RequestParams : UnProguard {
        @SerializedName("src")
        var src: String = ""
    }
}
