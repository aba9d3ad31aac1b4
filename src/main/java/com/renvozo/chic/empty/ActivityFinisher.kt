package com.renvozo.chic.empty

import android.app.Activity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Finishes its activity when a scheme handler posts EmptyMarker before it opens another screen.
 */
class ActivityFinisher(private val activity: Activity) {

    fun register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(marker: EmptyMarker) {
        activity.finish()
    }
}
