/*
 * Maps an accepted scheme URI to a handler by its host alone: app hosts start the default screen,
 * web hosts open a page, and chooseImage asks for album permission.
 */
package com.renvozo.chic.scheme.host

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import com.renvozo.chic.scheme.SchemeHandler
import com.renvozo.chic.scheme.factory.SchemeHandlerFactory
import com.renvozo.chic.scheme.host.action.AppSchemeHandler
import com.renvozo.chic.scheme.host.action.ChooseImageHandler
import com.renvozo.chic.scheme.host.action.WebviewSchemeHandler

class HostSchemeFactory : SchemeHandlerFactory() {
    override fun createHandler(uri: Uri, activity: Activity, webView: WebView?): SchemeHandler? {
        val host = uri.host?:return null
        // Matching is exact and case-sensitive. An unknown host returns null, which lets the next
        // registered factory try.
        return when (host) {
            "openapp", "wakeup", "home" -> AppSchemeHandler(uri, activity, webView)
            "webview", "webactivity" -> WebviewSchemeHandler(uri, activity, webView)
            "chooseImage" -> ChooseImageHandler(uri, activity, webView)
            else -> null
        }
    }
}
