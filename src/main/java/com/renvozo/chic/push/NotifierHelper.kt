/*
 * Creates the push notification channel and the group it belongs to, and reports the channel id
 * that posts use. Both create calls run only on Android O and later, where channels exist, and do
 * nothing on older versions.
 */
package com.renvozo.chic.push

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.renvozo.library.application.BaseApplication

/**
 * The notification channel (and its group) that push notifications are posted on.
 */
object NotifierHelper {

    private const val CHANNEL_ID = "chic_push"
    private const val GROUP_ID = "chic_push_group"

    /**
     * Looked up through the application context on each call, so it works without an activity.
     */
    private fun manager(): NotificationManager =
        BaseApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun createChannelGroup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The group and the channel are labelled with the same string.
            val name = BaseApplication.getApplication().getString(R.string.pushkit_channel)
            manager().createNotificationChannelGroup(NotificationChannelGroup(GROUP_ID, name))
        }
    }

    fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = BaseApplication.getApplication().getString(R.string.pushkit_channel)
            val channel = NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT)
            // Places the channel under GROUP_ID, the id that createChannelGroup registers.
            channel.group = GROUP_ID
            manager().createNotificationChannel(channel)
        }
    }

    /**
     * The same id that createChannel gives the channel, so posts land on it.
     */
    fun getChannelId(): String = CHANNEL_ID

    /** The app lets the push service wake it: nothing in it turns that off. */
    fun hasSelfWakePermission(): Boolean = true
}
