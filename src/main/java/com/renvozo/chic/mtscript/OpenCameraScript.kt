/*
 * Parses an open-camera request from a web page into Model, stamps it with this script's handler
 * code and hands it to the listener. Nothing happens if the listener is null.
 */
package com.renvozo.chic.mtscript

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.UnProguard
import java.io.Serializable

class OpenCameraScript(activity: Activity, view: CommonWebView, uri: Uri) : BaseCameraScript(activity, view, uri) {
    override fun execute(): Boolean {
        requestParams(object : BaseProtocol.ParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                model.handleCode = handlerCode
                listener?.onOpenCamera(model)
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    class Model : UnProguard {
        var data: ModeData? = null
        var handleCode: String? = null
        var width = 0
        var height = 0
        var maxCount = 0
        var selectIndex = 0
        /**
         * Default kept when the page's parameters omit quality.
         */
        var quality = 80
    }

    /**
     * Implements Serializable rather than UnProguard, so it can go through Java serialization.
     * needPhoto defaults to true when absent.
     */
    class ModeData : Serializable {
        var mode: String? = null
        var subMode: String? = null
        var needPhoto = true
        var isOrigin = false
        var backToHome = false
        var from: String? = null
    }
}
