package com.renvozo.chic.push

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import com.renvozo.chic.privacy.PrivacyHelper
import com.renvozo.chic.startup.SplashActivity
import com.renvozo.pushkit.sdk.MeituPushReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PushInitializerTest : PushSchemeTest() {

    private val payload = """{"id":"8","title":"New film","desc":"Try it","uri":"chic://style?materialID=film"}"""

    @Test
    fun startedPushShowsTheSdksMessagesAndItsClicksOpenTheirLink() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(NotificationManager::class.java)
        // The startup jobs held back for consent run: PushJob sets up push off the main thread.
        PrivacyHelper.INSTANCE.setAgreed(true)
        repeat(500) {
            if (manager.getNotificationChannel("chic_push") == null) Thread.sleep(10)
        }
        assertNotNull(manager.getNotificationChannel("chic_push"))

        // A message the SDK hands on while the app is in the background is shown on that channel.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(emptyList())
        app.sendBroadcast(Intent(MeituPushReceiver.ACTION_PUSH).setPackage(app.packageName)
            .putExtra(MeituPushReceiver.EXTRA_PAYLOAD, payload))
        ShadowLooper.idleMainLooper()
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("chic_push", notification.channelId)
        assertEquals("New film", shadowOf(notification).contentTitle)

        // A click on an SDK notification opens the app's start screen, which hands it back: its link opens.
        val click = Intent(app, SplashActivity::class.java).putExtra(MeituPushReceiver.EXTRA_PAYLOAD, payload)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, click).setup().get()
        assertTrue(splash.isFinishing)
        ShadowLooper.idleMainLooper()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(PushSchemeActivity::class.java.name, app.packageManager.resolveActivity(open, 0)?.activityInfo?.name)
        assertEquals(Uri.parse("chic://style?materialID=film"), open.data)
    }
}
