/*
 * Checks MaterialUnzipUtils.unzip with archives built in a temporary folder. Entries land under
 * the destination folder with their relative paths kept. An entry named with ../ is not written
 * outside that folder. An empty file makes unzip return false.
 */
package com.renvozo.chic.utils

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MaterialUnzipUtilsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Writes each name and text pair as one entry into a fresh temporary file and returns that
     * file.
     */
    private fun zip(vararg entries: Pair<String, String>): File {
        val file = tmp.newFile()
        ZipOutputStream(file.outputStream()).use { out ->
            entries.forEach { (name, text) -> out.putNextEntry(ZipEntry(name)); out.write(text.toByteArray()); out.closeEntry() }
        }
        return file
    }

    @Test
    fun materialZipUnpacksIntoItsFolderButNoEntryLeavesIt() {
        val dest = File(tmp.root, "material")
        val archive = zip("configuration.plist" to "<plist/>", "res/a.png" to "png", "../escape.txt" to "x")
        assertTrue(MaterialUnzipUtils.unzip(archive.path, dest.path))
        assertEquals("<plist/>", File(dest, "configuration.plist").readText())
        assertEquals("png", File(dest, "res/a.png").readText())
        // escape.txt would land in tmp.root, the destination's parent, if ../escape.txt were
        // resolved against the destination.
        assertFalse(File(tmp.root, "escape.txt").exists())

        // a broken archive unpacks nothing
        assertFalse(MaterialUnzipUtils.unzip(tmp.newFile().path, dest.path))
    }
}
