/*
 * Builds a device-info map for the page and sends it to the handler code with a success meta.
 * Built-in fields are added first, then entries from the media delegate, then entries from the
 * command script listener, and each putAll overwrites matching keys, so later sources win.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import android.os.Build
import com.renvozo.library.gdprsdk.GDPRManager
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.delegate.DelegateHolder
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.LogUtils

/**
 * 获取设备信息的协议
 *
 */
class DeviceInfoProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : BaseProtocol(activity, commonWebView, protocolUri) {

    private val webView: CommonWebView = commonWebView

    override fun execute(): Boolean {
        val data = HashMap<String, Any?>()

        // The build field is always sent as -1.
        data["build"] = -1

        // app 版本号
        val version = AppInfoHelper.getAppVersion()
        data["version"] = version

        // 渠道信息
        val channel = CommonWebView.getChannel()
        // The channel key is left out when the channel is null or empty.
        if (!channel.isNullOrEmpty()) {
            data["channel"] = channel
        }

        // 当前语言
        val language = LogUtils.getLanguage()
        data["language"] = language

        val metrics = webView.screenDisplayMetrics
        // In basic mode neither the equipment string nor the GDPR lookup is produced, and
        // dataProtected is always true.
        if (CommonWebView.isBasicMode()) {
            data["dataProtected"] = true
        } else {

            // The format is manufacturer_model,sdk,widthXheight,maxHeapMB; for example, SDK 33, a
            // 1080x2400 screen and a 536870912-byte max heap end in ",33,1080X2400,512".
            val equipment = Build.MANUFACTURER + "_" + Build.MODEL + ","
                    .toString() + Build.VERSION.SDK_INT + "," +
                    metrics.widthPixels + "X" + metrics.heightPixels + "," + Runtime.getRuntime().maxMemory() / 1024 / 1024
            data["equipment"] = equipment
            // 判断是否在 GDPR 范围内
            val isInGdpr: Boolean = GDPRManager.isInGDPR(webView.context)
            data["dataProtected"] = isInGdpr
        }
        val map = DelegateHolder.mediaDelegate.getExtraInfo()
        if (map != null) {
            data.putAll(map)
        }
        val scriptListener = this.webView!!.mtCommandScriptListener
        if (scriptListener != null) {
            val extraInfo = scriptListener.getExtraDeviceInfo()
            if (extraInfo != null) {
                data.putAll(extraInfo)
            }
        }
        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(), data))
        return true

    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
