/*
 * Serves a 20000-byte file from a temp directory through AppApiServer and downloads it with
 * HttpDownloader into a folder that does not exist yet. It checks the returned status, the saved
 * bytes and the order of listener events. The server is started before each test and stopped after
 * it.
 */
package com.renvozo.chic.net.download

import android.app.Application
import com.renvozo.apiserver.AppApiServer
import com.renvozo.chic.net.callback.DownloadListener
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpDownloaderTest {

    private val root = Files.createTempDirectory("api").toFile()
    private val server = AppApiServer(root)
    private lateinit var baseUrl: String
    /**
     * The listener appends one tag per callback, so the list keeps the order in which the
     * callbacks came.
     */
    private val events = ArrayList<String>()

    private val listener = object : DownloadListener {
        override fun onSuccess() { events.add("success") }
        override fun onError(errorTag: String?, e: Exception?) { events.add("error:$errorTag") }
        override fun onProgress(percent: Int) { events.add("progress") }
        override fun onConnected() { events.add("connected") }
    }

    @Before
    fun start() {
        baseUrl = server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun materialZipIsSavedWithProgress() {
        // it.toByte() wraps every 256 values (0..127, then -128..-1), so a byte written to the
        // wrong offset shows up in the compare.
        val bytes = ByteArray(20000) { it.toByte() }
        File(root, "material.zip").writeBytes(bytes)
        // The m folder is not created here; the download has to create it to succeed.
        val target = File(Files.createTempDirectory("dl").toFile(), "m/material.zip")

        val result = HttpDownloader.getInstance()
            .downloadWithCallback("$baseUrl/material.zip", target.path, listener, null)

        assertEquals("success", result)
        assertArrayEquals(bytes, target.readBytes())
        // connected must come first and success last, with at least one progress event in between.
        assertEquals("connected", events.first())
        assertTrue(events.contains("progress"))
        assertEquals("success", events.last())
    }
}
