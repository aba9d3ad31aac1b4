/*
 * Robolectric tests that build AlertDialog through its Builder on a plain activity and check its
 * views by their ids after show(). They check that the texts land in the title, content and button
 * views, that a positive click reaches the listener and dismisses, that an unset title and
 * negative button are gone, and that cancelling skips the positive action. Each test sets
 * BaseApplication's application before building anything, as the tests share no setup method.
 */
package com.renvozo.chic.widget.dialog

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.renvozo.chic.framework.R
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlertDialogTest {

    @Test
    fun builderShowsTextsAndPositiveClickRunsListenerAndDismisses() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Records the which argument of each positive click, so the assertion checks both that the
        // listener ran once and which button it was told about.
        val clicks = mutableListOf<Int>()
        // Built as SubscribeDialogHelper builds its failure dialog.
        val dialog = AlertDialog.Builder(activity).apply {
            setStyle(2)
            setTitle("Payment failed")
            setMessage("Try again later")
            setPositiveButtonText("OK", DialogInterface.OnClickListener { _, which -> clicks.add(which) })
            setNegativeAction(android.R.string.cancel, object : AlertDialog.NegativeListener {
                override fun onNegative() {}
            })
        }.create()
        dialog.show()

        assertEquals("Payment failed", dialog.findViewById<TextView>(R.id.tv_alert_title).text.toString())
        assertEquals("Try again later", dialog.findViewById<TextView>(R.id.tv_alert_content).text.toString())
        val positive = dialog.findViewById<TextView>(R.id.tv_alert_positive_button)
        assertEquals("OK", positive.text.toString())
        positive.performClick()
        // The dismissal and the listener call may be posted to the main looper; idling runs them
        // before the list and isShowing are checked.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(DialogInterface.BUTTON_POSITIVE), clicks)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun withoutTitleOrSecondButtonTheirViewsAreGone() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = AlertDialog.Builder(activity).setMessage("Only text")
            .setPositiveButtonText("OK", null).create()
        dialog.show()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_alert_title).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_alert_negative_button).visibility)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun cancellingDoesNotRunThePositiveAction() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var confirmed = false
        val dialog = AlertDialog.Builder(activity).setPositiveAction(android.R.string.ok, object : AlertDialog.PositiveListener {
            override fun onPositive() { confirmed = true }
        }).create()
        dialog.show()
        // The dialog is cancelled rather than clicked, because the positive listener must not run
        // on this path. Idling first lets any posted callback run, so a late call would still be
        // caught.
        dialog.cancel()
        ShadowLooper.idleMainLooper()
        assertFalse(confirmed)
    }
}
