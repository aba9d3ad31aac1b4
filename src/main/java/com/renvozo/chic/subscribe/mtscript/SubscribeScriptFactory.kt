/*
 * Maps a bridge URI to its script by host: purchase gives PurchaseScript, subscriptionProduct
 * gives SubscriptionProductScript, and any other host, including a missing one, gives null.
 */
package com.renvozo.chic.subscribe.mtscript

import android.app.Activity
import android.net.Uri
import com.renvozo.chic.mtscript.BaseCameraScript
import com.renvozo.chic.mtscript.factory.ScriptFactory
import com.renvozo.webview.core.CommonWebView

class SubscribeScriptFactory : ScriptFactory() {

    override fun createScript(uri: Uri, activity: Activity?, webView: CommonWebView?): BaseCameraScript? {
        val host = uri.host
        return when (host) {
            "purchase" -> PurchaseScript(activity, webView, uri)
            "subscriptionProduct" -> SubscriptionProductScript(activity, webView, uri)
            else -> null
        }
    }
}
