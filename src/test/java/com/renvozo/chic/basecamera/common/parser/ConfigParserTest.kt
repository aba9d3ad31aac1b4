/*
 * Checks that ConfigParser.parseOnlineConfig reads a material's configuration.plist into a config
 * and reuses the config it is given for the same path. It also checks that a missing file gives a
 * config whose dict is null.
 */
package com.renvozo.chic.basecamera.common.parser

import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.renvozo.library.application.BaseApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConfigParserTest {

    @Test
    fun materialPlistIsParsedAndReusedForTheSamePath() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val dir = createTempDir()
        val plist = File(dir, "configuration.plist").apply {
            // An XML plist dict with clickToRecord true and autoPlayListVideo false, the two flags
            // asserted below.
            writeText(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>" +
                    "<key>clickToRecord</key><true/><key>autoPlayListVideo</key><false/></dict></plist>"
            )
        }
        val config = ConfigParser.parseOnlineConfig(dir.path, plist.path, false, null)
        assertTrue(config.isClickToRecord)
        assertFalse(config.isAutoPlayListVideo)
        // The config passed as the last argument comes back as the same instance, not a new parse.
        assertSame(config, ConfigParser.parseOnlineConfig(dir.path, plist.path, false, config))

        // A missing file gives a config without content instead of throwing.
        assertNull(ConfigParser.parseOnlineConfig(dir.path, File(dir, "none.plist").path, false, null).dict)
    }
}
