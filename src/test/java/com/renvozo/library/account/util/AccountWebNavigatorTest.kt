/*
 * Checks that startAppealPage starts a page whose AccountSdkExtra URL carries the appeal query
 * built from its arguments. BaseApplication and ContextHolder are pointed at the Robolectric app
 * first.
 */
package com.renvozo.library.account.util

import android.app.Activity
import android.app.Application
import com.renvozo.library.account.activity.AccountSdkExtra
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.context.holder.ContextHolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountWebNavigatorTest {
    @Test
    fun appealPageCarriesTheAccountItIsFor() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        ContextHolder.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Arguments 1, 16 and "7" come back as appeal_by, appeal_scene and uid in the URL; the
        // null last argument adds nothing.
        startAppealPage(activity, 1, 16, "7", null)
        val extra = shadowOf(activity).nextStartedActivity.getSerializableExtra("account_sdk_extra") as AccountSdkExtra
        // An empty screen name is left out.
        assertTrue(extra.url, extra.url.endsWith("#/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=16&uid=7"))
    }
}
