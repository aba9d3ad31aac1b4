/*
 * Keeps the registered SchemeHandlerFactory list and picks a handler for a URI. A URI whose scheme
 * SchemeChecker rejects skips the factories and can only become a plain web handler. An accepted
 * URI is offered to each factory in registration order until one returns a handler.
 */
package com.renvozo.chic.scheme.factory

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.mtscript.SchemeChecker
import com.renvozo.chic.scheme.SchemeHandler
import com.renvozo.chic.scheme.web.WebViewSchemeHandler
import com.renvozo.library.util.Debug.Debug

object SchemeFactoryManager {
    /**
     * Registration order is priority order in createHandler.
     */
    private val factories = mutableListOf<SchemeHandlerFactory>()

    private fun createWebHandler(uri: Uri, activity: Activity, webView: WebView?): SchemeHandler? {
        val scheme = uri.scheme
        if (scheme == "http" || scheme == "https") {
            return WebViewSchemeHandler(uri, activity, webView)
        }
        return null
    }

    fun registerFactory(factory: SchemeHandlerFactory) {
        // Duplicates, as decided by equals, are ignored, so registering a factory twice keeps its
        // first position.
        if (!factories.contains(factory)) {
            factories.add(factory)
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s(
                    "SchemeFactoryManager",
                    "registerFactory add {$factory}"
                )
            }
        } else {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s(
                    "SchemeFactoryManager",
                    "registerFactory hasAdded {$factory} "
                )
            }
        }
    }

    fun createHandler(uri: Uri, activity: Activity, webView: WebView?): SchemeHandler? {
        // Both scheme and host must be present; an opaque URI such as scheme:text, which has no
        // host, returns null here.
        if (TextUtils.isEmpty(uri.scheme) || TextUtils.isEmpty(uri.host)) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s("SchemeFactoryManager", "createHandler uri error = $uri")
            }
            return null
        }
        if (!SchemeChecker.INSTANCE.isChicHoggerScheme(uri.scheme)) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s("SchemeFactoryManager", "createHandler uri illegal = $uri")
            }
            // Only http and https become a WebViewSchemeHandler here; any other rejected scheme
            // yields null without asking the factories.
            return createWebHandler(uri, activity, webView)
        }
        var schemeHandler: SchemeHandler? = null
        // The first non-null handler wins; if every factory returns null, or none is registered,
        // the result is null.
        for (factory in factories) {
            schemeHandler = factory.createHandler(uri, activity, webView)
            if (schemeHandler != null) {
                break
            }
        }
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.s(
                "SchemeFactoryManager",
                "createHandler schemeHandler = $schemeHandler uri = $uri"
            )
        }
        return schemeHandler
    }
}
