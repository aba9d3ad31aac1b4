/*
 * Posts a push notification and then, on a coroutine in a scope from
 * CoroutineScopes.createMainScope(), sets or clears the launcher badge, so badge work runs after
 * notify has been called; clearBadge only clears.
 */
package com.renvozo.chic.push

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.leethink.badger.Badger
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object BadgePointUtil : CoroutineScope {

    private val scope = CoroutineScopes.createMainScope()

    /**
     * Every launch in this object runs in the private scope's context.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * 先展示通知，number 不小于 0 时再更新角标，为 0 时清除角标
     */
    fun showNotification(
        context: Context?,
        notification: Notification?,
        notifyId: Int,
        number: Int
    ) {
        if (context == null || notification == null) return

        NotificationManagerCompat.from(context).notify(notifyId, notification)

        // A negative number, such as the -1 Notifier uses when no badge count arrived, still posts
        // the notification but leaves the badge untouched.
        if (number < 0)
            return

        launch {
            if (number > 0) {
                Badger.applyBadge(context, notification, notifyId, 1, number)
            } else {
                Badger.applyBadge(context, null, 0, 0, 0)
            }
        }
    }

    fun clearBadge(context: Context?) {
        launch {
            Badger.applyBadge(context, null, 0, 0, 0)
        }
    }
}
