package com.renvozo.chic.net

import android.app.Application
import com.renvozo.apiserver.TestApiServer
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
        server.requests.clear()
        runBlocking { FrameworkApi.loadAppConfig() }
        assertEquals(listOf("/v2/base/config"), server.requests)
        assertTrue(AppPrefs.isPrivateLetterSwitch)
        // Absent from the answer: keeps its stored value.
        assertFalse(AppPrefs.isNewUserGuideSwitch)
    }
}
