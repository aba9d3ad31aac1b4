// Stand-in for the push SDK's receiver base: the app overrides the callbacks it wants.
package com.renvozo.pushkit.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renvozo.pushkit.sdk.info.PushChannel
import com.renvozo.pushkit.sdk.info.PushInfo

abstract class MeituPushReceiver : BroadcastReceiver() {

    open fun onPush(context: Context?, pushInfo: PushInfo?, channel: PushChannel?) {}

    open fun onClickedPush(context: Context?, pushInfo: PushInfo?, channel: PushChannel?) {}

    open fun onReceiveToken(context: Context?, token: String?, channel: PushChannel?) {}

    override fun onReceive(context: Context?, intent: Intent?) {
        val info = intent?.getSerializableExtra(MeituPush.EXTRA_PUSH_INFO) as PushInfo?
        val channel = PushChannel.getPushChannel(intent?.getIntExtra(MeituPush.EXTRA_CHANNEL, -1) ?: -1)
        when (intent?.action) {
            MeituPush.ACTION_PUSH -> onPush(context, info, channel)
            MeituPush.ACTION_CLICK -> onClickedPush(context, info, channel)
        }
    }
}
