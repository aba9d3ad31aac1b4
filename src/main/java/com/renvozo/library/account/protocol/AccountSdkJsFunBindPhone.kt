package com.renvozo.library.account.protocol

import android.content.Intent
import com.renvozo.library.account.util.AccountSdkJsonUtil

/**
 * The account page's bind-phone command: the script that hands the bound (or associated) phone
 * back to the page that opened the bind screen, under that page's handler ("handle_code").
 */
object AccountSdkJsFunBindPhone {

    @JvmStatic
    fun createBindPhoneScript(intent: Intent?, phoneCc: String?, phone: String?): String =
        createScript(intent, mapOf("phone_cc" to phoneCc, "phone" to phone))

    @JvmStatic
    fun createAssocPhoneScript(intent: Intent?, phoneCc: String?, phone: String?, uid: String?): String =
        createScript(intent, mapOf("assoc_phone_cc" to phoneCc, "assoc_phone" to phone, "assoc_uid" to uid))

    internal fun createScript(intent: Intent?, data: Map<String, Any?>): String {
        val handleCode = intent?.getStringExtra("handle_code").orEmpty()
        return "javascript:WebviewJsBridge.postMessage({handler: $handleCode,data: ${AccountSdkJsonUtil.toJson(data)}});"
    }
}
