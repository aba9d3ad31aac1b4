/*
 * Checks QMUIAlphaImageView's alpha. Pressing or disabling sets it to 0.5 and undoing either sets
 * 1. Turning off the disabled dimming restores 1 at once, even while the view is still disabled,
 * and with press dimming off a press keeps 1.
 */
package com.renvozo.chic.widget.qmui.alpha

import android.app.Activity
import android.app.Application
import com.renvozo.chic.widget.helper.AlphaHelperKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QMUIAlphaImageViewTest {

    @Test
    fun pressAndDisableDimTheViewUnlessSwitchedOff() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = QMUIAlphaImageView(activity, null)
        view.isPressed = true
        assertEquals(0.5f, view.alpha)
        view.isPressed = false
        assertEquals(1f, view.alpha)
        view.isEnabled = false
        assertEquals(0.5f, view.alpha)
        view.setChangeAlphaWhenDisable(false)
        assertEquals(1f, view.alpha)

        view.isEnabled = true
        view.setChangeAlphaWhenPress(false)
        view.isPressed = true
        assertEquals(1f, view.alpha)
        // The helper exposed as alphaViewHelper is the same object that getComponent returns for
        // AlphaHelperKey.
        assertSame(view.alphaViewHelper, view.getComponent(AlphaHelperKey::class.java))
    }
}
