/*
 * Handles the push SDK's callbacks. A click reports itself, rewrites the push URI through
 * Notifier.buildClickUrl and starts the resulting open intent. An arriving push is passed to
 * Notifier.handlePush only after the analytics reporter is initialized. A new token is written
 * into the analytics parameters.
 */
package com.renvozo.chic.push

import android.content.Context
import android.content.Intent
import com.renvozo.library.analytics.AnalyticsReporter
import com.renvozo.library.util.Debug.Debug
import com.renvozo.pushkit.sdk.MeituPush
import com.renvozo.pushkit.sdk.MeituPushReceiver
import com.renvozo.pushkit.sdk.info.PushChannel
import com.renvozo.pushkit.sdk.info.PushInfo
import java.util.HashMap

class ChicPushReceiver : MeituPushReceiver() {
    override fun onClickedPush(context: Context?, pushInfo: PushInfo?, channel: PushChannel?) {
        Debug.d(TAG, "onClickedPush:$pushInfo,pushChannel =$channel")
        // A push without a URI is ignored completely, so no click is reported for it.
        if (pushInfo == null || pushInfo.uri == null || context == null) return

        MeituPush.requestMsgClick(pushInfo, channel)
        // The extra map and the redirect URL become query parameters before createOpenIntent reads
        // the URI back from pushInfo.
        pushInfo.uri = Notifier.buildClickUrl(pushInfo.uri, pushInfo.extra, pushInfo.url)

        val intent = Notifier.createOpenIntent(context, pushInfo, channel)
        // Starting an activity from a non-activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Debug.u(TAG, e)
            Debug.i(TAG, "ExternalPushReceiver execute error:$pushInfo$channel")
        }
    }

    override fun onPush(context: Context?, pushInfo: PushInfo?, channel: PushChannel?) {
        Debug.d(TAG, "onPush:$pushInfo,pushChannel:$channel")

        // Pushes that arrive before analytics is ready are dropped, not queued, so no notification
        // appears for them.
        if (!AnalyticsReporter.isInitialized()) {
            Debug.d(TAG, "ChicPushReceiver onPush Teemo not init")
            return
        }

        Notifier.handlePush(context, pushInfo, channel)
    }

    override fun onReceiveToken(context: Context?, token: String?, channel: PushChannel?) {
        Debug.d(TAG, "onReceiveToken:$token")
        if (AnalyticsReporter.isInitialized()) {
            val map = HashMap<String, String>(2)
            // A null token is sent as an empty string.
            map["push_token"] = token ?: ""
            AnalyticsReporter.updateParams(map)
        }
    }

    companion object {
        private const val TAG = "ChicPushReceiver"
    }
}
