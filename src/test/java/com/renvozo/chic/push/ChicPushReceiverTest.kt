/*
 * Feeds push broadcasts straight into ChicPushReceiver and checks their two effects. A delivered
 * push posts a notification only once the app is in the background and the startup steps have run.
 * A clicked push starts an activity on the push's link. The payload is a JSON string in the
 * receiver's payload extra. Its "extra" field holds a nested JSON string whose keys show up as
 * query parameters on the opened URI.
 */
package com.renvozo.chic.push

import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import com.renvozo.library.analytics.g
import com.renvozo.library.application.BaseApplication
import com.renvozo.pushkit.sdk.MeituPushReceiver
import com.renvozo.pushkit.sdk.info.PushInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChicPushReceiverTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val payload = """{"id":"7","title":"New camera","desc":"Try it","uri":"chic://shop?materialID=12","extra":"{\"from\":\"push\"}"}"""

    /**
     * Each call builds a fresh intent with the same payload; only the action decides whether it is
     * a delivery or a click.
     */
    private fun broadcast(action: String) = Intent(action).putExtra(MeituPushReceiver.EXTRA_PAYLOAD, payload)

    @Test
    fun backgroundPushShowsNotificationAndClickOpensSchemeActivity() {
        BaseApplication.setApplication(app)
        val receiver = ChicPushReceiver()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // shown only while the app is in the background, after the analytics SDK has started
        receiver.onReceive(app, broadcast(MeituPushReceiver.ACTION_PUSH))
        // This first delivery comes before the background state and channel setup below, and it
        // posts nothing.
        assertEquals(0, shadowOf(manager).allNotifications.size)
        // An empty list of running processes makes the app look as if it is in the background.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(emptyList())
        g.s(app).l()
        // Creates the notification channels, so that the next delivery has a channel to post on.
        Notifier.initChannels()
        receiver.onReceive(app, broadcast(MeituPushReceiver.ACTION_PUSH))
        // The notification is posted through the main looper, so it appears only after idling.
        ShadowLooper.idleMainLooper()
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("New camera", shadowOf(notification).contentTitle)

        // The click starts an activity from an application context, which is why
        // FLAG_ACTIVITY_NEW_TASK must be set; the PushInfo rides along as a serializable extra.
        receiver.onReceive(app, broadcast(MeituPushReceiver.ACTION_CLICK))
        val open = shadowOf(app).nextStartedActivity
        assertEquals(Uri.parse("chic://shop?materialID=12&from=push"), open.data)
        assertTrue(open.getSerializableExtra("push_info") is PushInfo)
        assertTrue(open.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun clickedPushKeepsTheWholeRedirectUrlForTheWebPage() {
        BaseApplication.setApplication(app)
        val page = "https://example.com/event?id=3&from=push"
        val web = """{"id":"8","title":"Event","uri":"chic://webview","url":"$page"}"""
        // The page address carries its own & and from=push. getQueryParameter decodes the value,
        // so the assertion holds only if the whole address went in as one encoded url parameter.
        ChicPushReceiver().onReceive(app, Intent(MeituPushReceiver.ACTION_CLICK).putExtra(MeituPushReceiver.EXTRA_PAYLOAD, web))
        assertEquals(page, shadowOf(app).nextStartedActivity.data!!.getQueryParameter("url"))
    }
}
