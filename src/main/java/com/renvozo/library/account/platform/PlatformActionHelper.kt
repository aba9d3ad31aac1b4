package com.renvozo.library.account.platform

import android.app.Activity
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountSdkFacade

/**
 * Runs a login screen's move to another login way, unless the app's platform interceptor takes
 * that way over.
 */
object PlatformActionHelper {

    fun interface StartCallback {
        fun start()
    }

    @JvmStatic
    fun execute(activity: Activity?, platform: AccountSdkPlatform, callback: StartCallback) {
        val interceptor = AccountSdkFacade.getPlatformInterceptor()
        if (activity != null && interceptor != null && interceptor.shouldIntercept(activity, platform)) {
            return
        }
        callback.start()
    }
}
