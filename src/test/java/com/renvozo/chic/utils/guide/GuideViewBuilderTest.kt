/*
 * Checks a guide bubble shown over an anchor view. It fades in, its triangle is shifted to point
 * at the anchor's centre, and it fades out on dismiss, with the animator's callbacks each called
 * once. The anchor is laid out first, then the builder is given a layout, a 100 ms fade animator
 * and non-centred placement, and the looper is advanced one second after show and after dismiss.
 */
package com.renvozo.chic.utils.guide

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.renvozo.chic.framework.R
import com.renvozo.chic.widget.bling.BlingTextView
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GuideViewBuilderTest {

    @Test
    fun bubbleFadesInPointingAtItsAnchorAndFadesOut() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        BaseApplication.setApplication(activity.application)
        val anchor = View(activity)
        activity.setContentView(FrameLayout(activity).apply {
            // The anchor is 100 x 100 at left 20, so its centre x is 20 + 50 = 70.
            addView(anchor, FrameLayout.LayoutParams(100, 100).apply { leftMargin = 20; topMargin = 500 })
        })
        // Idling lets layout happen, so the anchor has its position and size before the guide is
        // shown.
        shadowOf(Looper.getMainLooper()).idle()

        var shown = 0
        var hidden = 0
        val guide = GuideViewBuilder()
            .setLayoutRes(R.layout.base_confirm_all_content_guide_layout)
            .setAnimator(GuideFadeAnimator(100L, false, object : GuideFadeAnimator.Callback {
                override fun onShown() { shown++ }
                override fun onHidden() { hidden++ }
            }))
            .setCentered(false)
            .show(activity, anchor)
        // One second of looper time is well past the 100 ms fade.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, guide.visibility)
        assertEquals(1f, guide.alpha)
        assertEquals(1, shown)
        // the bubble's triangle moves from the bubble's centre to the anchor's (x 70)
        val bubble = GuideViewHelper.findBlingTextView(guide) as BlingTextView
        // Worked example: if the bubble were 60 wide, the offset would be 70 - 30 = 40, so the
        // triangle moves from the bubble's centre to x 70.
        assertEquals(70 - bubble.width / 2, bubble.trangleOffset)

        GuideViewHelper.dismissView(guide)
        // The fade out gets the same one second, after which the guide must be GONE and onHidden
        // called exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(View.GONE, guide.visibility)
        assertEquals(1, hidden)
    }
}
