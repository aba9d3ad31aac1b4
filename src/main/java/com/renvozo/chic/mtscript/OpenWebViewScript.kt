/*
 * Opens the page's requested URL in WebViewActivity after parsing the parameters into Model. An
 * empty or missing url is only logged, and nothing opens.
 */
package com.renvozo.chic.mtscript

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.library.util.Debug.Debug
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.UnProguard

class OpenWebViewScript(activity: Activity, view: CommonWebView, uri: Uri) : BaseCameraScript(activity, view, uri) {
    override fun execute(): Boolean {
        requestParams(object : BaseProtocol.ParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                // TextUtils.isEmpty covers both null and an empty string, so start only ever
                // receives a non-empty url.
                if (!TextUtils.isEmpty(model.url)) {
                    WebViewActivity.start(activity, model.url)
                } else {
                    Debug.c("url should not be null..")
                }
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        // Returns true, whereas the other scripts here return false.
        return true
    }

    class Model : UnProguard {
        var url: String? = null
    }
}
