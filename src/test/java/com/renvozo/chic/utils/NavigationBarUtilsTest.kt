/*
 * Checks that NavigationBarUtils.setImmersiveMode, on a created activity, sets the
 * translucent-status window flag and hides the navigation bar through the decor view's system UI
 * flags. On a screen of ordinary proportions it also sets the full-screen window flag.
 */
package com.renvozo.chic.utils

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.WindowManager
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NavigationBarUtilsTest {

    @Test
    fun immersiveBlackScreenHidesTheBars() {
        // The activity is only created, not resumed, which is enough for its window and decor view
        // to exist.
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        val activity = controller.get()
        BaseApplication.setApplication(activity.application)
        NavigationBarUtils.setImmersiveMode(activity, true, false)
        val window = activity.window
        // Each flag is tested with a bitwise and, so other flags already set on the window do not
        // affect the checks.
        assertTrue(window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS != 0)
        val ui = window.decorView.systemUiVisibility
        assertTrue(ui and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0)
        // a screen of ordinary proportions (not full display) hides the status bar with the window flag
        assertTrue(window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
    }
}
