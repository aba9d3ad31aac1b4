package com.renvozo.chic.basecamera.dialog

import android.app.Application
import android.widget.TextView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.utils.prefs.GuidePrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscribeHandlerTest {

    @Before
    fun start() {
        CameraTypeScreen.reset()
        CameraDialogChain::class.java.getDeclaredField("firstShow").apply { isAccessible = true }.setBoolean(null, true)
    }

    @After
    fun stop() {
        SubscribeCache.updateStatus(false, -1, null)
        CameraTypeScreen.reset()
    }

    /**
     * The server granted a free try that the subscription has not confirmed yet (pending VIP): the
     * camera's start shows the free-try tip once, with the server's title as its tag.
     */
    @Test
    fun pendingVipSeesTheFreeTryTipOnceAtCameraStart() {
        // Unpaid by default: no pending VIP.
        assertFalse(SubscribeCache.isPendingVip())
        // What the routing service hands on from the server's free-VIP answer (the test's own call).
        SubscribeCache.updateStatus(true, 0, "7 days")

        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java).setup().get()
        val title = camera.getString(R.string.subscribe_vip_free_try_title)
        val tip = CameraTypeScreen.waitFor {
            ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<TextView>(R.id.tv_alert_title)?.text?.toString() == title }
        }
        assertEquals("7 days", tip.findViewById<TextView>(R.id.tv_alert_tag).text.toString())
        assertTrue(GuidePrefs.hasShowVipFreeTryDialog)
        tip.findViewById<TextView>(R.id.tv_alert_positive_button).performClick()
        assertFalse(tip.isShowing)

        // The next camera start passes the tip by.
        val shown = ShadowDialog.getShownDialogs().size
        assertFalse(camera.getRenderer().tryShow(camera, true))
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }
}
