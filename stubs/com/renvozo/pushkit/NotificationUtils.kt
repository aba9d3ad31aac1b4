// Stand-in for the push SDK's notification helper: asks the system whether notifications are on.
package com.renvozo.pushkit

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NotificationUtils {
    @JvmStatic
    fun areNotificationsEnabled(context: Context?): Boolean =
        context != null && NotificationManagerCompat.from(context).areNotificationsEnabled()
}
