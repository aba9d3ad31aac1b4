/*
 * Calls FrameworkApi against TestApiServer, which answers the paths registered with answer and
 * records each requested path in its requests list. One test checks that the base config answer
 * sets the prefs switch it carries and leaves the others unchanged. The other checks that
 * limit-free VIP status is asked for again until the server answers, and that the answer is then
 * stored in SubscribeCache.
 */
package com.renvozo.chic.net

import android.app.Application
import com.renvozo.apiserver.TestApiServer
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.utils.prefs.AppPrefs
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FrameworkApiTest {

    @Test
    fun baseConfigFromTheServerSetsTheSwitchesItCarries() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        TestApiServer.answer(
            "/v2/base/config",
            """{"meta":{"code":0},"response":{"app_config":{"private_letter_switch":{"value":true}}}}"""
        )
        val server = TestApiServer.server
        // Drops the paths recorded by earlier tests, so the list holds only this test's call.
        server.requests.clear()
        runBlocking { FrameworkApi.loadAppConfig() }
        assertEquals(listOf("/v2/base/config"), server.requests)
        assertTrue(AppPrefs.isPrivateLetterSwitch)
        // Absent from the answer: keeps its stored value.
        assertFalse(AppPrefs.isNewUserGuideSwitch)
    }

    @Test
    fun limitFreeVipIsAskedUntilTheServerAnswersThenHandedToTheSubscriptionOnce() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val requests = TestApiServer.server.requests
        // The list is locked for clearing here, just as it is for reading at the end.
        synchronized(requests) { requests.clear() }
        // No answer yet: nothing is handed on, and the next call asks again.
        runBlocking { FrameworkApi.getLimitFreeVip() }
        TestApiServer.answer(
            "/v2/vip/limit_free_vip.json",
            """{"meta":{"code":0},"response":{"is_free_vip":false,"invalid_time":0,"title":"Offer ended"}}"""
        )
        // With the answer registered, the title becomes the cached message and is_free_vip false
        // becomes status 0.
        runBlocking { FrameworkApi.getLimitFreeVip() }
        assertEquals("Offer ended", SubscribeCache.getMessage())
        assertEquals(0, SubscribeCache.getStatus())
        runBlocking { FrameworkApi.getLimitFreeVip() }
        // Three calls give two requests: the unanswered first and the answered second are sent,
        // while the third is not sent once an answer has been taken.
        assertEquals(listOf("/v2/vip/limit_free_vip.json", "/v2/vip/limit_free_vip.json"), synchronized(requests) { requests.toList() })
    }
}
