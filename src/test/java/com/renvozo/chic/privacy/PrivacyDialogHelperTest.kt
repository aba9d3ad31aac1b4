/*
 * Drives the privacy disagree-dialog flow under Robolectric by clicking buttons on each dialog the
 * helper reports. It also checks where a policy link in the message leads. The callback stores
 * every dialog it is shown and logs each callback as a string, so a test can assert the whole
 * sequence at once. Each test registers the Robolectric application with BaseApplication before it
 * builds an activity and starts the flow.
 */
package com.renvozo.chic.privacy

import android.app.Activity
import android.app.Application
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.renvozo.chic.framework.R
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.chic.widget.dialog.AlertDialog
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyDialogHelperTest {

    /**
     * Holds "shown:<type>", "agree" and "giveUp" in call order; tests compare the whole list, so
     * an extra, missing or reordered callback fails.
     */
    private val events = ArrayList<String>()
    /**
     * Dialogs in the order onDialogShown reported them, so index 0 is the first dialog of the
     * flow; indexing past the number shown throws.
     */
    private val dialogs = ArrayList<AlertDialog>()
    private val callback = object : PrivacyDialogCallback {
        override fun onDialogShown(dialog: AlertDialog, type: Int) {
            dialogs.add(dialog)
            events.add("shown:$type")
        }
        override fun onAgree() { events.add("agree") }
        override fun onGiveUp() { events.add("giveUp") }
    }

    /**
     * Runs pending main-looper tasks after the click, so a dismissal or the next dialog's show
     * posted by the click has happened before the test looks.
     */
    private fun click(dialog: AlertDialog, id: Int) {
        dialog.findViewById<TextView>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun disagreeShowsTheSecondDialogWhoseNextLeadsBackAndAgreeCallsBack() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PrivacyDialogHelper.showDisagreeDialog(activity, callback)
        // Disagreeing on the type-1 dialog closes it, and the type-2 dialog is shown as
        // dialogs[1].
        click(dialogs[0], R.id.tv_alert_negative_button)
        assertFalse(dialogs[0].isShowing)
        // The type-2 dialog's positive button brings back a type-1 dialog as dialogs[2]; agreeing
        // there ends the flow with onAgree.
        click(dialogs[1], R.id.tv_alert_positive_button)
        click(dialogs[2], R.id.tv_alert_positive_button)
        assertEquals(listOf("shown:1", "shown:2", "shown:1", "agree"), events)
    }

    @Test
    fun giveUpOnTheSecondDialogEndsTheFlow() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PrivacyDialogHelper.showDisagreeDialog(activity, callback)
        click(dialogs[0], R.id.tv_alert_negative_button)
        // The negative button on the type-2 dialog reports giveUp, and no third dialog is shown.
        click(dialogs[1], R.id.tv_alert_negative_button)
        assertEquals(listOf("shown:1", "shown:2", "giveUp"), events)
        assertFalse(dialogs[1].isShowing)
    }

    @Test
    fun aLinkInTheMessageOpensItsPageInTheWebView() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PrivacyDialogHelper.showDisagreeDialog(activity, callback)
        val message = dialogs[0].findViewById<TextView>(R.id.tv_alert_content)
        val text = message.text as Spanned
        // Finds where the policy phrase sits in the message; the one-character range at that
        // offset must hold exactly one ClickableSpan, or single() throws.
        val at = text.indexOf(activity.getString(R.string.chic_privacy_policy))
        text.getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(message)
        // Robolectric records the activity the span starts instead of launching it, so the
        // intent's target and its init_url extra can be read back.
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(activity.getString(R.string.chic_privacy_policy_url), page.getStringExtra("init_url"))
    }
}
