/*
 * Switches the hosting activity's window between adjust-resize and adjust-pan keyboard handling
 * when a page asks. It records the chosen mode in softInputModeStore and then answers the page
 * with the default reply. Parameters arrive through requestParams, so all the work runs in its
 * callback.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import android.view.WindowManager
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.UnProguard

/**
 * 设置 window softInputMode
 *
 * mode : 0 为 SOFT_INPUT_ADJUST_PAN  1 为 SOFT_INPUT_ADJUST_RESIZE
 */
class WindowSoftInputModeProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    BaseProtocol(activity, commonWebView, protocolUri) {

    override fun execute(): Boolean {
        requestParams(object : ParamsCallback<Data>(Data::class.java) {
            override fun onReceiveValue(param: Data) {

                // Only mode 1 selects resize. A mode of 0 or any other value, such as 2, falls
                // back to pan.
                val softInputMode =
                    if (param.mode == 1)
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    else
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                // If the activity or its window is null the mode is not applied, but it is still
                // stored and the page is still answered.
                activity?.window?.setSoftInputMode(softInputMode)
                softInputModeStore.softInputMode = softInputMode
                evaluateJavascript((defaultCmdJsPost))
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean = false

    data class Data(
        @SerializedName("mode")
        val mode: Int = 0//0 为 SOFT_INPUT_ADJUST_PAN  1 为 SOFT_INPUT_ADJUST_RESIZE
    ) : UnProguard
}
