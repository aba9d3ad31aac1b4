/*
 * Requests album permission for a chooseImage URI through the PermissionCallback resolved from the
 * activity.
 */
package com.renvozo.chic.scheme.host.action

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import com.renvozo.chic.host.PermissionCallback
import com.renvozo.chic.scheme.SchemeHandler

class ChooseImageHandler(private val uri: Uri, private val activity: Activity, webView: WebView?) :
    SchemeHandler {
    override fun handle(originScene: Int, scene: Int): Boolean {
        // Stays false when no callback resolves or permission is already granted; it is true only
        // when a request is actually issued.
        var result = false
        if (uri.host == "chooseImage") {
            val permissionCallback = PermissionCallback.COMPANION.resolve(activity)
            ?: return result
            if (permissionCallback.isAlbumPermissionGranted()) return result
            result = true
            permissionCallback.requestAlbumPermission(null)
        }
        return result
    }
}
