package com.renvozo.chic.net

import android.app.Application
import com.renvozo.apiserver.AppApiServer
import com.renvozo.chic.utils.prefs.AppPrefs
import com.renvozo.library.application.BaseApplication
import java.io.File
import java.nio.file.Files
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
        val root = Files.createTempDirectory("api").toFile()
        File(root, "v2/base").mkdirs()
        File(root, "v2/base/config").writeText(
            """{"meta":{"code":0},"response":{"app_config":{"private_letter_switch":{"value":true}}}}"""
        )
        val server = AppApiServer(root)
        System.setProperty("chic.api.url", server.start())
        try {
            runBlocking { FrameworkApi.loadAppConfig() }
            assertEquals(listOf("/v2/base/config"), server.requests)
            assertTrue(AppPrefs.isPrivateLetterSwitch)
            // Absent from the answer: keeps its stored value.
            assertFalse(AppPrefs.isNewUserGuideSwitch)
        } finally {
            server.stop()
            System.clearProperty("chic.api.url")
        }
    }
}
