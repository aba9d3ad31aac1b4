/*
 * Feeds links to SchemeSource.record and reads back the source it stores. origin_app_key wins over
 * stat_source. Both are read either from the link's own query or from the encoded statistic_params
 * value. A link with neither gives getH5Source's fixed fallback text.
 */
package com.renvozo.chic.scheme

import android.app.Application
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SchemeSourceTest {

    @Test
    fun recordTakesTheAdAppKeyBeforeTheStatSource() {
        // an ad push names its app key, in the query or inside statistic_params
        SchemeSource.record(Uri.parse("chic://home?creative_id=9&source_type=1&origin_app_key=ads&position_id=3&stat_source=push"))
        assertEquals("ads", SchemeSource.source)
        // Uri.encode packs the pairs into a single statistic_params value; record finds
        // origin_app_key inside it.
        SchemeSource.record(Uri.parse("chic://home?statistic_params=" + Uri.encode("creative_id=9&type=2&origin_app_key=ads2&stat_source=push")))
        assertEquals("ads2", SchemeSource.source)

        // without an ad, the stat source
        SchemeSource.record(Uri.parse("chic://home?stat_source=push"))
        assertEquals("push", SchemeSource.source)
        // The a=b=c pair does not stop stat_source=mail from being read out of the same value.
        SchemeSource.record(Uri.parse("chic://home?statistic_params=" + Uri.encode("a=b=c&stat_source=mail")))
        assertEquals("mail", SchemeSource.source)
        // With no source keys in the link, the fixed fallback text is returned.
        assertEquals("未知", SchemeSource.getH5Source(Uri.parse("chic://home")))
    }
}
