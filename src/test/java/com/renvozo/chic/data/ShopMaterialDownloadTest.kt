/*
 * Drives shop material downloads from LocalShopMaterialHelper against a local AppApiServer that
 * serves zips from a temp directory. It checks what GroupDownloader reports to a group listener
 * and what ends up installed. The listener records start, done and error in events, and records
 * progress values in progress until done arrives. start registers the parsers, starts the server
 * and adds the listener. stop removes the listener from the shared GroupDownloader instance and
 * stops the server, so nothing carries into later tests. download polls events and idles the main
 * looper between checks, so work posted there gets to run.
 */
package com.renvozo.chic.data

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.widget.TextView
import com.renvozo.chic.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.renvozo.apiserver.AppApiServer
import com.renvozo.chic.beanparser.ParserRegistrar
import com.renvozo.chic.downloader.DownloadException
import com.renvozo.chic.downloader.group.Group
import com.renvozo.chic.downloader.group.GroupDownloader
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.library.application.BaseApplication
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShopMaterialDownloadTest {

    /**
     * Each test gets its own temp directory, and the zips a test writes into it are what the
     * server hands out.
     */
    private val root = Files.createTempDirectory("api").toFile()
    private val server = AppApiServer(root)
    /**
     * Set in start from the server's address, so it is valid only after start has run.
     */
    private lateinit var baseUrl: String
    private val events = ArrayList<String>()
    private val progress = ArrayList<Int>()
    private val listener = object : GroupDownloader.GroupListener {
        override fun onGroupStart(group: Group) { events.add("start") }
        override fun onGroupDownloaded(group: Group, iterator: MutableListIterator<GroupDownloader.GroupListener>) { events.add("done") }
        override fun onGroupProgress(group: Group, progress: Int) {
            // Progress heard after done is dropped, so the list holds only the values reported
            // while the download was under way.
            if (!events.contains("done")) this@ShopMaterialDownloadTest.progress.add(progress)
        }
        override fun onGroupError(group: Group, iterator: MutableListIterator<GroupDownloader.GroupListener>, exception: DownloadException) {
            events.add("error")
        }
    }

    @Before
    fun start() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        ParserRegistrar.INSTANCE.registerParsers()
        baseUrl = server.start()
        GroupDownloader.getInstance().addGroupListener(listener)
    }

    @After
    fun stop() {
        GroupDownloader.getInstance().removeGroupListener(listener)
        server.stop()
    }

    private fun download(material: ShopMaterial) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(LocalShopMaterialHelper.onShopMaterialDownload(material, activity))
        // Polls every 20 ms for up to 10 seconds. If a download never finishes, events has neither
        // done nor error, and the test's own assertions then fail.
        val end = System.currentTimeMillis() + 10000
        while (!events.contains("done") && !events.contains("error") && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun missingZipReportsTheGroupError() {
        val material = ShopMaterial("gone").apply { zipUrl = "$baseUrl/gone.zip"; newZipVersion = "1" }
        download(material)
        // The server saw exactly one request, for the missing zip's path.
        assertEquals(listOf("/gone.zip"), server.requests)
        assertEquals(listOf("start", "error"), events)
    }

    @Test
    fun withoutANetworkNothingIsAskedForAndTheNetworkErrorShows() {
        val app = RuntimeEnvironment.getApplication()
        // With no active network, the helper must stop before reaching the downloader: no group
        // event and no server request.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val material = ShopMaterial("offline").apply { zipUrl = "$baseUrl/offline.zip"; newZipVersion = "1" }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(LocalShopMaterialHelper.onShopMaterialDownload(material, activity))
        ShadowLooper.idleMainLooper()
        assertFalse(GroupDownloader.getInstance().isDownloading(material))
        assertEquals(emptyList<String>(), events)
        // The toast carries a custom view, so its text is read from tv_toast_text.
        val toast = ShadowToast.getLatestToast().view!!
        assertEquals(app.getString(R.string.chic_network_error), toast.findViewById<TextView>(R.id.tv_toast_text).text.toString())
    }

    @Test
    fun aZipWithoutTheMaterialsConfigurationIsNotInstalled() {
        ZipOutputStream(File(root, "bare.zip").outputStream()).use {
            it.putNextEntry(ZipEntry("frame.png"))
            it.write(ByteArray(64))
        }
        val material = ShopMaterial("bare").apply { zipUrl = "$baseUrl/bare.zip"; newZipVersion = "1"; currentZipVersion = "1" }
        download(material)
        assertEquals(listOf("start", "error"), events)
        // The failed install leaves downloadState at 0, while the good download in
        // servedZipIsUnzippedAndInstalled ends at 1.
        assertEquals(0, material.downloadState)
    }

    @Test
    fun servedZipIsUnzippedAndInstalled() {
        ZipOutputStream(File(root, "glam.zip").outputStream()).use {
            it.putNextEntry(ZipEntry("configuration.plist"))
            it.write("<plist version=\"1.0\"><array/></plist>".toByteArray())
            // More than one read of the download: it reports progress on the way.
            it.putNextEntry(ZipEntry("frame.png"))
            // Random(1) gives the same 40,000 bytes on every run. Random bytes barely compress, so
            // the served zip stays large enough to be read in several parts.
            it.write(java.util.Random(1).let { r -> ByteArray(40_000).also(r::nextBytes) })
        }
        // As the shop's catalogue hands a new material out: its current version is the served one.
        val material = ShopMaterial("glam").apply { zipUrl = "$baseUrl/glam.zip"; newZipVersion = "1"; currentZipVersion = "1" }
        download(material)
        assertEquals(listOf("start", "done"), events)
        // The group's progress is heard before it is done (as the entity stands when the main thread gets to it).
        assertTrue(progress.isNotEmpty())
        // Progress never goes down: sorting the list leaves it unchanged.
        assertEquals(progress.sorted(), progress)
        assertEquals(1, material.downloadState)
        assertTrue(File(material.configurationPath).isFile)
        // After install, configurationPath holds a file and nothing is left at absoluteSavePath.
        assertFalse(File(material.absoluteSavePath).exists())
    }

    @Test
    fun aGroupWhoseMaterialIsAlreadyInstalledIsDoneAtOnce() {
        val material = ShopMaterial("kept").apply { zipUrl = "$baseUrl/kept.zip"; newZipVersion = "1"; currentZipVersion = "1" }
        // The group is taken before the state change below, so it is built while the material is
        // not yet installed.
        val group = material.group
        // Installed after its group was built, so the group has not yet heard of it.
        material.currentDownloadState = 1
        // downloadManually returns true, and the listener hears start and then done straight away,
        // with no request reaching the server.
        assertTrue(GroupDownloader.getInstance().downloadManually(group))
        assertEquals(listOf("start", "done"), events)
        assertEquals(emptyList<String>(), server.requests)
    }
}
