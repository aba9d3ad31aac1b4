/*
 * Handles the openapp, wakeup and home hosts by launching the default camera screen from the given
 * activity, without reading the URI or web view.
 */
package com.renvozo.chic.scheme.host.action

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.scheme.SchemeHandler
import com.renvozo.library.util.Debug.Debug

class AppSchemeHandler(uri: Uri, private val activity: Activity, webView: WebView?) :
    SchemeHandler {
    override fun handle(originScene: Int, scene: Int): Boolean {
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.s(SchemeHandler.INSTANCE.name, "execute AppSchemeHandler originScene = $originScene")
        }
        BaseCameraActivity.launchDefault(activity)
        // Always true, since nothing here reports a failed launch.
        return true
    }
}
