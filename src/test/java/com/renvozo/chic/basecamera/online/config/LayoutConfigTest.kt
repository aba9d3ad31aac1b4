/*
 * Checks that LayoutConfig, built from the layout dict inside the Camera dict of a configuration
 * plist, reads the keys a material sets and keeps its defaults for the keys it leaves out.
 * parseLayout writes each test's XML into a temp file, parses it with MtePlistParser, and wraps
 * the Camera/layout dict, so each test gives only the layout's own XML.
 */
package com.renvozo.chic.basecamera.online.config

import com.renvozo.core.parse.MteDict
import com.renvozo.core.parse.MtePlistParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LayoutConfigTest {

    /** A material's configuration.plist, read as the camera reads it: the Camera dict's layout. */
    private fun parseLayout(layout: String): LayoutConfig {
        // createTempFile makes a file with a new name on each call, so no test reads another
        // test's plist.
        val file = File.createTempFile("configuration", ".plist")
        file.writeText(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\">" +
                "<dict><key>Camera</key><dict><key>layout</key>$layout</dict></dict></plist>"
        )
        @Suppress("UNCHECKED_CAST")
        val root = MtePlistParser().parse(file.path, null).objectForIndex(0) as MteDict<Any>
        return LayoutConfig(root.dictForKey("Camera").dictForKey("layout"))
    }

    @Test
    fun materialPlistGivesTheCameraLayout() {
        val config = parseLayout(
            "<dict><key>topItem</key><dict><key>minTopHeight</key><integer>80</integer>" +
                "<key>enableFlash</key><false/><key>bottom_margin_full</key><integer>12</integer>" +
                "<key>size</key><string>[30, 40]</string></dict></dict>"
        )
        assertEquals(80, config.topItem.minTopHeight)
        assertFalse(config.topItem.isEnableFlash)
        assertEquals(12, config.topItem.bottomMarginFull)
        // The size string "[30, 40]" comes back as the list of ints 30 and 40.
        assertEquals(listOf(30, 40), config.topItem.getSizes())
    }

    @Test
    fun missingKeysKeepTheDefaults() {
        val config = parseLayout("<dict/>")
        assertEquals(64, config.topItem.minTopHeight)
        assertTrue(config.topItem.isEnableFlash)
        assertNull(config.topItem.bottomMarginNormal)
        // With no size key, getSize(1) gives 0 instead of failing.
        assertEquals(0, config.topItem.getSize(1))
        assertTrue(config.bottomItem.modeTabLayout.isNeedVideoTab)
    }
}
