/*
 * Holds the status block of protocol replies, with the SerializedName keys fixing the JSON field
 * names and the defaults meaning success.
 */
package com.renvozo.webview.protocol

import com.google.gson.annotations.SerializedName

/**
 * 协议返回结果
 */
data class ResponseMeta(
    /**
     * 0：成功
     */
    @SerializedName(value = "code")
    val code: Int = 0,

    @SerializedName(value = "message")
    val message: String? = "",

    @SerializedName(value = "params")
    val params: Any? = null,

    @SerializedName(value = "appVersion")
    val appVersion: String = AppInfoHelper.getAppVersion(),

    @SerializedName(value = "webviewVersion")
    val webViewVersion: String = "4.9.5") {

    /**
     * This override makes the log text begin with "Meta" instead of the class name.
     */
    override fun toString(): String {
        return "Meta(code=$code, message=$message, params=$params, appVersion=$appVersion, webViewVersion=$webViewVersion)"
    }
}
