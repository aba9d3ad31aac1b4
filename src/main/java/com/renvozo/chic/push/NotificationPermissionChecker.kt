/*
 * Calls the push SDK's notification-permission request on only one device brand; other brands get
 * false without the call.
 */
package com.renvozo.chic.push

import android.content.Context
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.pushkit.sdk.MeituPush

object NotificationPermissionChecker {

    fun canRequestNotificationPermission(context: Context): Boolean {
        return "OPPO" == DimenUtils.getDeviceBrand()
                && MeituPush.requestNotificationPermission(context)
    }

}
