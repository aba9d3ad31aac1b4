/*
 * Reads the command's parameters into Model and passes them to one process-wide
 * MiniProgramHandler, then answers the page with the plain success result. The default handler
 * does nothing, so until setHandler is called the page still gets success.
 */
package com.renvozo.webview.mtscript

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

/**
 * A page asks to open a mini program of another app; the app's handler does it.
 */
class MTCommandMiniProgramScript(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri,
) : BaseProtocol(activity, commonWebView, protocol) {

    override fun execute(): Boolean {
        requestParams(object : ParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                // With no activity or web view the page gets no answer at all.
                val activity = activity ?: return
                val webView = webView ?: return
                handler.openMiniProgram(activity, webView, model)
                evaluateJavascript(defaultCmdJsPost)
            }
        })
        // True is returned at once, before the parameters arrive, so the command counts as
        // handled.
        return true
    }

    override fun isNeedProcessInterval(): Boolean = true

    /**
     * Fields the page leaves out keep these defaults, as when the params are empty and a fresh
     * Model is built.
     */
    class Model : UnProguard {
        @SerializedName("userName")
        var userName: String? = null

        @SerializedName("path")
        var path: String? = null

        @SerializedName("type")
        var type: Int = 0
    }

    /**
     * Opens the mini program; the app registers its own with setHandler.
     */
    open class MiniProgramHandler {
        open fun openMiniProgram(activity: Activity, webView: CommonWebView, model: Model) {
        }
    }

    companion object {
        private var handler = MiniProgramHandler()

        @JvmStatic
        fun setHandler(miniProgramHandler: MiniProgramHandler) {
            handler = miniProgramHandler
        }
    }
}
