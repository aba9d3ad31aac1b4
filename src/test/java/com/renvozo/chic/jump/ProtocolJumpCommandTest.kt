/*
 * Checks, under Robolectric, the poster scripts got through LotusServices: the webview script
 * starts an activity whose data is either the decoded url parameter (type 2) or the protocol uri
 * itself (other types), and returns false for a type 2 uri without a url; the template detail
 * script starts an intent with a "banner" extra.
 */
package com.renvozo.chic.jump

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModulePosterApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProtocolJumpCommandTest {

    @Test
    fun posterCommandsOpenTheirTargets() {
        // A bare Activity after setup() is enough to start activities from, and its shadow returns
        // each started intent in turn.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val poster = LotusServices.getService(ModulePosterApi::class.java)

        // type 2 opens the url parameter; type 1 the protocol uri itself
        poster.getOpenPosterWebviewScriptInstance(activity, null, Uri.parse("chic://jump?type=2&url=https%3A%2F%2Fexample.org%2Fa")).execute()
        // The url value is percent-decoded before it becomes the intent data, so %3A%2F%2F comes
        // back as "://".
        assertEquals(Uri.parse("https://example.org/a"), shadowOf(activity).nextStartedActivity.data)
        poster.getOpenPosterWebviewScriptInstance(activity, null, Uri.parse("chic://jump?type=9")).execute()
        assertEquals(Uri.parse("chic://jump?type=9"), shadowOf(activity).nextStartedActivity.data)
        // Only the false return is checked here; no started activity is read for this case.
        assertFalse(poster.getOpenPosterWebviewScriptInstance(activity, null, Uri.parse("chic://jump?type=2")).execute())

        poster.getMeituPosterScriptInstance(activity, null, Uri.parse("mthbp://template_detail?id=3")).execute()
        val intent: Intent = shadowOf(activity).nextStartedActivity
        assertEquals("banner", intent.getStringExtra("来源"))
    }
}
