/*
 * Picks a scheme handler by URI host: "shop" gets ShopSchemeHandler and "style" gets
 * StyleSchemeHandler, both built from the same URI, activity and optional web view.
 */
package com.renvozo.chic.shop.scheme

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import com.renvozo.chic.scheme.SchemeHandler
import com.renvozo.chic.scheme.factory.SchemeHandlerFactory
import com.renvozo.chic.shop.scheme.handler.ShopSchemeHandler
import com.renvozo.chic.shop.scheme.handler.StyleSchemeHandler

class ShopSchemeHandlerFactory : SchemeHandlerFactory() {
    override fun createHandler(
        uri: Uri,
        activity: Activity,
        view: WebView?
    ): SchemeHandler? {
        // Any other host returns null; a null host also returns null, because the literal is on
        // the left of each comparison.
        return when {
            "shop" == uri.host -> {
                ShopSchemeHandler(uri, activity, view)
            }
            "style" == uri.host -> {
                StyleSchemeHandler(uri, activity, view)
            }
            else -> null
        }
    }
}
