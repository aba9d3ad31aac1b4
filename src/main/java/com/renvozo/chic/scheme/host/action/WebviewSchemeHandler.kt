/*
 * Opens the page named by the url query parameter in WebViewActivity and reports the URI handled.
 */
package com.renvozo.chic.scheme.host.action

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.scheme.SchemeHandler
import com.renvozo.chic.utils.ValueUtils
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.library.util.Debug.Debug

class WebviewSchemeHandler(val uri: Uri, private val activity: Activity, webView: WebView?) :
    SchemeHandler {
    override fun handle(originScene: Int, scene: Int): Boolean {
        val url = uri.getQueryParameter("url")
        // Android's getBooleanQueryParameter returns the default when the parameter is absent,
        // false for "false" or "0" in any case, and true otherwise, so showRight=1 gives true.
        val showRight = uri.getBooleanQueryParameter("showRight", false)
        val transParentTitleType =
            ValueUtils.parseIntOrDefault(uri.getQueryParameter("topBar"), 0)
        val alwaysShowTitle = uri.getBooleanQueryParameter("alwaysShowTitle", false)
        val backToHome = uri.getBooleanQueryParameter("backhome", false)
        // This flag defaults to true, unlike the other boolean flags.
        val hideCloseBtn = uri.getBooleanQueryParameter("WEBVIEW_HIDE_CLOSE_BTN", true)
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.s(
                "WebviewSchemeHandler",
                "execute WebviewSchemeHandler originScene = " + originScene +
                        " showRight = $showRight transParentTitleType = $transParentTitleType" +
                        " alwaysShowTitle = $alwaysShowTitle " +
                        " backToHome = $backToHome hideCloseBtn = $hideCloseBtn" +
                        " host = ${uri.host} url = $url"
            )
        }
        // url is null when the parameter is absent, and that null is passed on as is; the result
        // is true either way.
        WebViewActivity.start(activity, url)
        return true
    }
}
