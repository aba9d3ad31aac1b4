/*
 * Checks that reportAccountView turns an AccountAccessPage into an account_view event on
 * AnalyticsReporter, carrying the scene type, screen, flags, entry and platform as string
 * parameters.
 */
package com.renvozo.library.account.analytics

import android.app.Application
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.analytics.AnalyticsReporter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountAnalyticsTest {
    @Test
    fun accountViewCarriesThePageEntryAndOperatorUnderItsStatisticsName() {
        // The entry scene is set on AccountAnalytics itself, not on the page, yet it still appears
        // in the event.
        AccountAnalytics.setScenesEnter("settings")
        val page = AccountAccessPage(SceneType.HALF_SCREEN, ScreenName.SMS_VERIFY)
            .setAgree(false)
            .setFirstPage(true)
            .setLoginPlatform(MobileOperator.CMCC.operatorName)
        AccountAnalytics.reportAccountView(page)

        val event = AnalyticsReporter.getEvents().last()
        assertEquals("account_view", event.name)
        // associate turns the params into a key-to-value map, in which a repeated key keeps its
        // last value.
        val params = event.params.associate { it.key to it.value }
        assertEquals("half", params["screen_type"])
        assertEquals("sms_verify", params["screen_name"])
        // Booleans are sent as 0 and 1: false for agree, true for first page.
        assertEquals("0", params["is_agree"])
        assertEquals("1", params["first_page"])
        assertEquals("settings", params["scenes_enter"])
        assertEquals("cmcc", params["login_platform"])
    }
}
