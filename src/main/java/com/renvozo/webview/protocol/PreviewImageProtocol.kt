/*
 * Answers a web page's request to preview a local image by building a URL that carries the image
 * path and size and returning it to the page's handler under "path". In basic mode the page gets
 * error 401001 at once and its parameters are never read. Otherwise the parameters arrive in a
 * callback. A size of 0 by 0 is replaced by the screen size, and the page's scheme and host are
 * reused in the URL.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.UnProguard

class PreviewImageProtocol(activity: Activity,
                           commonWebView: CommonWebView,
                           protocol: Uri) : BaseProtocol(activity, commonWebView, protocol) {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        if (CommonWebView.isBasicMode()) {
            // Returning true after this reply still reports the call as handled, so the page hears
            // nothing more for this request.
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(401001, "Disagree Privacy Policy")))
            return true
        }

        requestParams(object : ParamsCallback<Data>(Data::class.java) {
            override fun onReceiveValue(model: Data) {
                // If the web view is already gone, the callback ends without ever replying to the
                // page.
                val webView = this@PreviewImageProtocol.webView ?: return
                val extra = HashMap<String, String>()

                val uri = Uri.parse(webView.url)
                val displayMetrics = webView.screenDisplayMetrics

                // The screen size is used only when both values are 0: width 0 and height 0 on a
                // 1080x2340 screen become 1080 and 2340, but width 300 with height 0 stays 300 by
                // 0.
                if (model.width == 0 && model.height == 0) {
                    model.width = displayMetrics.widthPixels
                    model.height = displayMetrics.heightPixels
                }

                var scheme = uri.scheme
                var authority = uri.authority
                // Pages loaded from file get a fixed https scheme and host, since a file URI has
                // no host to reuse; other pages keep their own scheme and host, but not their
                // path.
                if (scheme == "file") {
                    scheme = "https"
                    authority = "preview.image.example"
                }

                val url = Uri.Builder()
                        .scheme(scheme)
                        .authority(authority)
                        .appendQueryParameter("local_image_path", model.path)
                        .appendQueryParameter("width", model.width.toString())
                        .appendQueryParameter("height", model.height.toString())
                        .build()
                        .toString()

                extra["path"] = url

                // The model is sent back as params, so the page also sees any size filled in
                // above.
                evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(params = model), extra))
            }
        })

        return true
    }

    class Data : UnProguard {
        @SerializedName("src")
        var path: String = ""

        @SerializedName("width")
        var width: Int = 0

        @SerializedName("height")
        var height: Int = 0
    }
}
