/*
 * Routes a URI that comes from a web view or an activity. A script built for the web view gets it
 * first; otherwise a handler from SchemeFactoryManager handles it. The result says whether
 * something handled the URI, and false covers null input, throttled scripts, missing handlers and
 * swallowed exceptions.
 */
package com.renvozo.chic.scheme

import android.app.Activity
import android.net.Uri
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.mtscript.OpenCameraListener
import com.renvozo.chic.mtscript.factory.ScriptFactoryManager
import com.renvozo.chic.scheme.factory.SchemeFactoryManager
import com.renvozo.library.util.Debug.Debug
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.ProtocolRouter

object SchemeManager {

    fun executeScheme(activity: Activity?,
                      view: CommonWebView?,
                      uri: Uri?,
                      originScene: Int,
                      listener: OpenCameraListener?,
                      scene: Int = 1): Boolean {
        try {
            if (uri == null) {
                Debug.i("CommonSchemeManager", "uri is null")
                return false
            }

            if (view != null) {
                // When a script exists for the URI, it alone decides the result, and the handler
                // path below is not tried even if execute() returns false.
                val baseCameraScript = ScriptFactoryManager.createScript(uri, activity, view)
                if (baseCameraScript != null) {
                    baseCameraScript.setCommandScriptListener(view.mtCommandScriptListener)
                    baseCameraScript.listener = listener
                    // A script that asks for interval processing gets false, without running,
                    // while ProtocolRouter reports its class name as in interval.
                    if (baseCameraScript.isNeedProcessInterval && ProtocolRouter.isInInterval(baseCameraScript.javaClass.name)) {
                        return false
                    }
                    return baseCameraScript.execute()
                }
            }
            // Handlers need an activity, so without one, a URI with no matching script ends here.
            if (activity == null) {
                Debug.i("CommonSchemeManager", "activity is null")
                return false
            }
            val schemeHandler = SchemeFactoryManager.createHandler(uri, activity, view)
            // A missing handler gives false; scene is 1 when the caller omits it.
            return schemeHandler?.handle(originScene, scene) ?: false
        } catch (e: Exception) {
            // With this switch on, failures are rethrown as RuntimeException; otherwise they are
            // swallowed and the method returns false.
            if (AppSwitches.isNetEnvironmentEnabled()) {
                throw java.lang.RuntimeException("executeScheme error uri = $uri; exception:${e.stackTrace} ${e.message} ${e.localizedMessage}")
            }
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.j("CommonSchemeManager", "executeScheme exception: $e", e)
            }
        }
        return false
    }

}
