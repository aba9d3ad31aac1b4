package com.renvozo.library.account.protocol

import android.content.Intent

/**
 * The account page's change-phone command: the script that hands the new phone, or the change's
 * result, back to the page that opened the screen.
 */
object AccountSdkJsFunChangePhone {

    @JvmStatic
    fun createChangePhoneScript(intent: Intent?, phoneCc: String?, phone: String?): String =
        AccountSdkJsFunBindPhone.createScript(intent, mapOf("phone_cc" to phoneCc, "phone" to phone))

    @JvmStatic
    fun createResultScript(intent: Intent?, isBack: Boolean, phoneCc: String?, phone: String?, webviewToken: String?): String =
        AccountSdkJsFunBindPhone.createScript(
            intent, mapOf("is_back" to isBack, "phone_cc" to phoneCc, "phone" to phone, "webview_token" to webviewToken)
        )
}
