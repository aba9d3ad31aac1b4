package com.renvozo.library.account.handler

import android.app.Activity
import android.content.Intent
import com.renvozo.libmtsns.core.PlatformManager

/**
 * Hands a login screen's activity results to the share library, whose platform logins
 * (Facebook, Weibo, ...) answer through them.
 */
object AccountSdkResultHandler {
    @JvmStatic
    fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        PlatformManager.onActivityResult(requestCode, resultCode, data)
    }
}
