/*
 * Answers a page's question of whether an app with a given package name is installed. In basic
 * mode it replies at once with an error and reads no parameters. Otherwise it requests parameters
 * into Model, looks the package up through the web view context's package manager, and sends one
 * JavascriptCall back under the same handler code. The call's "status" is true only when the
 * lookup returns package info.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.UnProguard

/**
 * 应用是否安装
 */
class AppInstallProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri,
) : BaseProtocol(activity, commonWebView, protocol) {

    override fun execute(): Boolean {
        if (CommonWebView.isBasicMode()) {
            // Code 401001 is sent before any parameters are read, so basic mode never touches the
            // package manager.
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(401001, "Disagree Privacy Policy")))
            return true
        }

        requestParams(object : ParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                val webView = webView ?: return

                // Without a web view context there is no package manager, so the request ends with
                // no reply to the page.
                val pm = webView.context?.packageManager ?: return
                val packageName = model.packageName

                val javascriptCall: JavascriptCall
                // A null or empty name still gets a reply: code 0, status false, and the received
                // model echoed back.
                if (packageName.isNullOrEmpty()) {
                    javascriptCall = JavascriptCall(handlerCode, ResponseMeta(0, "包名为空", model), hashMapOf("status" to false))
                } else {
                    // Any exception from the lookup, such as an unknown package name, becomes null
                    // and is reported as not installed.
                    val packageInfo = try {
                        pm.getPackageInfo(packageName, 0)
                    } catch (e: Exception) {
                        null
                    }

                    javascriptCall = if (packageInfo == null) {
                        JavascriptCall(handlerCode, ResponseMeta(0, "应用未安装", model), hashMapOf("status" to false))
                    } else {
                        JavascriptCall(handlerCode, ResponseMeta(0, "应用已安装", model), hashMapOf("status" to true))
                    }
                }

                evaluateJavascript(javascriptCall)
            }
        })

        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }


    class Model : UnProguard {
        /**
         * The page sends the name under the key "package".
         */
        @SerializedName("package")
        var packageName: String? = null
    }
}
