/*
 * Opens an http or https URI in WebViewActivity by its full string and always reports it handled.
 */
package com.renvozo.chic.scheme.web

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import com.renvozo.chic.scheme.SchemeHandler
import com.renvozo.chic.webview.WebViewActivity

class WebViewSchemeHandler(private val uri: Uri, private val activity: Activity, webView: WebView?) :
    SchemeHandler {
    override fun handle(originScene: Int, scene: Int): Boolean {
        WebViewActivity.start(activity, uri.toString())
        return true
    }
}
