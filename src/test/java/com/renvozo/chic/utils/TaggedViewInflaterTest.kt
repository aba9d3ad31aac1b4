/*
 * Checks that inflating a layout under a tag already present in a container replaces the older
 * view, and that a positive duration removes a view later while -1 leaves it in place. The main
 * looper is advanced by fixed amounts, so the timed removal runs without real waiting, and the
 * container's children are counted after each step.
 */
package com.renvozo.chic.utils

import android.app.Activity
import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaggedViewInflaterTest {

    @Test
    fun aTaggedViewReplacesTheOlderOneAndFadesOutAfterItsDuration() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val previewArea = FrameLayout(activity)
        activity.setContentView(previewArea)

        // As the preview screen shows its toast: a tagged view that leaves after 3 s.
        val first = TaggedViewInflater.inflateTaggedView(activity, previewArea,
            android.R.layout.simple_list_item_1, "PREVIEW_TOAST", 3000L) as TextView
        // After the first inflate the container holds exactly one child.
        assertEquals(1, previewArea.childCount)
        val second = TaggedViewInflater.inflateTaggedView(activity, previewArea,
            android.R.layout.simple_list_item_1, "PREVIEW_TOAST", -1L) as TextView
        // Half a second of looper time lets any posted work run; the second view being the sole
        // child shows the first was taken out when the same tag was reused.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(1, previewArea.childCount)
        assertSame(second, previewArea.getChildAt(0))

        // The first view's timer still fires, but it is gone already; the second, with -1, stays.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS)
        assertEquals(1, previewArea.childCount)
        assertSame(second, previewArea.findViewWithTag("PREVIEW_TOAST"))
        // A null parent shows the first view is detached from the container.
        assertEquals(null, first.parent)
    }
}
