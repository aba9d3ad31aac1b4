/*
 * Turns a command URI from a web page into a script object. It first checks the URI, then asks
 * each registered ScriptFactory in turn. Factories are added with registerFactory and kept in one
 * process-wide list in registration order. createScript walks that list, so the first factory that
 * returns a non-null script wins. Debug logging happens only while
 * AppSwitches.isNetEnvironmentFlag() is true.
 */
package com.renvozo.chic.mtscript.factory

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.mtscript.BaseCameraScript
import com.renvozo.chic.mtscript.SchemeChecker
import com.renvozo.library.util.Debug.Debug
import com.renvozo.webview.core.CommonWebView

object ScriptFactoryManager {

    /**
     * Registration order is lookup order, and registerFactory keeps duplicates out.
     */
    private var factories = ArrayList<ScriptFactory>()

    /**
     * 创建脚本
     *
     * @param uri 脚本的uri
     * @param activity 打开网页的Activity
     * @param commonWebView 当前在使用的CommonWebView
     * @return 创建的脚本
     */
    fun createScript(uri: Uri, activity: Activity?, commonWebView: CommonWebView?): BaseCameraScript? {
        // Rejects a URI without a scheme or host, and a missing Activity or web view. Past this
        // check both are smart-cast to non-null, as ScriptFactory.createScript requires.
        if (TextUtils.isEmpty(uri.scheme) || TextUtils.isEmpty(uri.host) || activity == null || commonWebView == null) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s("ScriptFactoryManager", "createScript uri error = $uri")
            }
            return null
        }
        // 检查scheme是否合法，若为false则不支持
        if (!SchemeChecker.INSTANCE.isChicCommandScheme(uri.scheme)) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s("ScriptFactoryManager", "createScript uri illegal = $uri")
            }
            return null
        }

        var scriptHandler: BaseCameraScript? = null
        // An earlier factory shadows later ones that handle the same host, and null is returned
        // when no factory matches.
        for (supplier in factories) {
            val script = supplier.createScript(uri, activity, commonWebView)
            if (script != null) {
                scriptHandler = script
                break
            }
        }
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.s("ScriptFactoryManager", "createScript scriptHandler = $scriptHandler uri = $uri")
        }
        return scriptHandler
    }

    /**
     * 注册Factory
     *
     * @param factory 注册的工厂方法
     */
    fun registerFactory(factory: ScriptFactory) {
        // contains compares with equals, so registering an equal factory again only logs and
        // leaves the list unchanged.
        if (!factories.contains(factory)) {
            factories.add(factory)
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s("ScriptFactoryManager", "registerFactory add {$factory}")
            }
        } else {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s("ScriptFactoryManager", "registerFactory hasAdded {$factory} ")
            }
        }
    }

}
