// Stand-in for the push SDK: no push service here; it keeps the options and bound uid, and
// answers the app's questions from the intents and state it is given.
package com.renvozo.pushkit.sdk

import android.content.Context
import android.content.Intent
import com.renvozo.pushkit.sdk.info.PushChannel
import com.renvozo.pushkit.sdk.info.PushInfo

object MeituPush {
    const val ACTION_PUSH = "com.renvozo.pushkit.PUSH"
    const val ACTION_CLICK = "com.renvozo.pushkit.CLICK"
    const val EXTRA_PUSH_INFO = "pushkit_info"
    const val EXTRA_CHANNEL = "pushkit_channel"

    var options: InitOptions? = null
        private set
    var boundUid: Long = 0
        private set
    val clicked = ArrayList<PushInfo>()
    private val lazyChannels = HashSet<PushChannel>()

    @JvmStatic
    fun initAsync(context: Context, options: InitOptions, debug: Boolean, smallIcon: Int) {
        this.options = options
        lazyChannels.addAll(options.lazyInit)
        boundUid = options.uid
    }

    /** Whether the intent is a notification of the push service, which the SDK handles itself. */
    @JvmStatic
    fun handleIntent(intent: Intent?): Boolean = intent?.hasExtra(EXTRA_PUSH_INFO) == true

    @JvmStatic
    fun handleIntent(context: Context?, intent: Intent?): Boolean = handleIntent(intent)

    @JvmStatic
    fun releaseLazyInit4TurnOn(channel: PushChannel) {
        lazyChannels.remove(channel)
    }

    @JvmStatic
    fun bindUid(uid: Long) {
        boundUid = uid
    }

    @JvmStatic
    fun unbindUid() {
        boundUid = 0
    }

    @JvmStatic
    fun requestMsgClick(pushInfo: PushInfo?, channel: PushChannel?) {
        pushInfo?.let { clicked.add(it) }
    }

    /** No vendor service here to ask for the notification permission. */
    @JvmStatic
    fun requestNotificationPermission(context: Context?): Boolean = false
}
