/*
 * Maps a script URI's host to a script. Both "shareMaterial" and "sharePageInfo" get a
 * ShareMaterialScript, and any other host makes this factory return null.
 */
package com.renvozo.chic.share.mtscript

import android.app.Activity
import android.net.Uri
import com.renvozo.chic.mtscript.BaseCameraScript
import com.renvozo.chic.mtscript.factory.ScriptFactory
import com.renvozo.webview.core.CommonWebView

class ShareMaterialScriptFactory : ScriptFactory() {
    override fun createScript(uri: Uri, activity: Activity?, view: CommonWebView?): BaseCameraScript? {
        return when (uri.host) {
            "shareMaterial", "sharePageInfo" -> ShareMaterialScript(activity, view, uri)
            else -> null
        }
    }
}
