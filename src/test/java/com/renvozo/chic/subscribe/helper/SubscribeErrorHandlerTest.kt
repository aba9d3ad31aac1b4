/*
 * Checks how SubscribeErrorHandler sorts payment error codes. A pending code and an unlisted code
 * both make handleError return false and show no toast. A listed code returns true and shows its
 * own message.
 */
package com.renvozo.chic.subscribe.helper

import com.renvozo.library.mtsub.bean.ErrorData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = com.renvozo.library.application.BaseApplication::class)
class SubscribeErrorHandlerTest {

    @Test
    fun listedPayErrorsToastPendingAndUnknownOnesDoNot() {
        val handler = SubscribeErrorHandler.instance
        assertFalse(handler.handleError(ErrorData("22", "pending")))
        assertTrue(handler.isPendingError(ErrorData("22", "pending")))
        assertFalse(handler.handleError(ErrorData("999", "unknown")))
        assertNull(ShadowToast.getLatestToast())

        assertTrue(handler.handleError(ErrorData("103", "repeat")))
        // Idling the main looper runs any work handleError posted, so the toast is in place before
        // its text is read.
        ShadowLooper.idleMainLooper()
        assertEquals("You have already bought this", ShadowToast.getTextOfLatestToast())
    }
}
