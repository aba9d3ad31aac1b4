/*
 * Maps the host of a command URI to a script class. The whole URI is passed on, so each script
 * reads its own parameters from it.
 */
package com.renvozo.chic.mtscript.uri

import android.app.Activity
import android.net.Uri
import com.renvozo.chic.mtscript.BaseCameraScript
import com.renvozo.chic.mtscript.MTEncryptedRequestProxyScript
import com.renvozo.chic.mtscript.OpenCameraScript
import com.renvozo.chic.mtscript.OpenWebViewScript
import com.renvozo.chic.mtscript.factory.ScriptFactory
import com.renvozo.webview.core.CommonWebView

/**
 * 创建Uri scheme命令的工厂方法
 *
 */
class UriScriptFactory : ScriptFactory() {
    override fun createScript(uri: Uri, activity: Activity, commonWebView: CommonWebView): BaseCameraScript? {
        // Host matching is exact and case-sensitive. Both encrypted proxy hosts share one script
        // class, and any other host yields null so the manager can try the next factory.
        return when (uri.host) {
            "openCamera" -> OpenCameraScript(activity, commonWebView, uri)
            "encryptedpostproxy",
            "encryptedgetproxy" -> MTEncryptedRequestProxyScript(activity, commonWebView, uri)
            "webview" -> {
                OpenWebViewScript(activity, commonWebView, uri)
            }
            else -> null
        }
    }
}
