package com.renvozo.library.account.protocol

import android.content.Intent

/**
 * The account page's unbind-phone command: the script that tells the page the phone is unbound.
 */
object AccountSdkJsFunUnbindPhone {

    @JvmStatic
    fun createUnbindPhoneScript(intent: Intent?): String =
        AccountSdkJsFunBindPhone.createScript(intent, mapOf("result" to true))
}
