package com.renvozo.chic.utils

import android.app.Activity
import android.content.Intent
import android.provider.Settings

object SystemSettingsUtils {

    /**
     * Opens the system page where the user turns this app's notifications on or off.
     */
    fun openNotificationSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        activity.startActivity(intent)
    }
}
