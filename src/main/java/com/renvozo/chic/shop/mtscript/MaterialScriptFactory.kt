/*
 * Maps a web bridge URI to the script that handles it, choosing by host: "useMaterial" and
 * "updateMaterial" each get their own material script.
 */
package com.renvozo.chic.shop.mtscript

import android.app.Activity
import android.net.Uri
import com.renvozo.chic.mtscript.BaseCameraScript
import com.renvozo.chic.mtscript.factory.ScriptFactory
import com.renvozo.webview.core.CommonWebView

class MaterialScriptFactory : ScriptFactory() {
    override fun createScript(
        uri: Uri,
        activity: Activity?,
        view: CommonWebView?
    ): BaseCameraScript? {
        if ("useMaterial" == uri.host) {
            return UseMaterialScript(activity, view, uri)
        }

        if ("updateMaterial" == uri.host) {
            return UpdateMaterialScript(activity, view, uri)
        }
        // Any other host, a null host included, yields null.
        return null
    }
}
