/*
 * Drives the force-update prompt from start to end. A local AppApiServer serves a zip from a temp
 * directory, and a material that points at it is stored as downloaded. The dialog chain is made to
 * act as on its first showing, so the camera screen shows the prompt. Clicking the prompt's
 * positive button must fetch the zip exactly once and leave the material downloaded with nothing
 * left to force-update. The stop step stops the server and turns the force-update switch off
 * before the shared reset, so later tests don't inherit either.
 */
package com.renvozo.chic.basecamera.dialog

import android.app.Application
import android.view.View
import android.widget.TextView
import com.renvozo.apiserver.AppApiServer
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.viewmodel.ChicMoreCameraInfoModel
import com.renvozo.chic.beanparser.ParserRegistrar
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.utils.prefs.AppPrefs
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForceUpdateHandlerTest {

    /**
     * Each test instance gets its own temp directory as the server root, and the m.zip written
     * there is served at /m.zip.
     */
    private val root = Files.createTempDirectory("api").toFile()
    private val server = AppApiServer(root)

    @Before
    fun start() {
        CameraTypeScreen.reset()
        ParserRegistrar.INSTANCE.registerParsers()
    }

    @After
    fun stop() {
        server.stop()
        ChicMoreCameraInfoModel.setForceUpdateEnabled(false)
        CameraTypeScreen.reset()
    }

    /**
     * After an update of the app, the camera's first start asks to update the downloaded
     * materials; accepting downloads each one again from the material server.
     */
    @Test
    fun acceptingTheForcedUpdateDownloadsTheMaterialsAgain() {
        val baseUrl = server.start()
        // A minimal archive: one configuration.plist entry holding an empty plist array.
        ZipOutputStream(File(root, "m.zip").outputStream()).use {
            it.putNextEntry(ZipEntry("configuration.plist"))
            it.write("<plist version=\"1.0\"><array/></plist>".toByteArray())
        }
        val material = ShopMaterial("20002").apply {
            // The current and new zip versions are equal and the download state is 1, the same
            // state the test waits for again after the update.
            zipUrl = "$baseUrl/m.zip"; currentZipVersion = "1"; newZipVersion = "1"; currentDownloadState = 1
        }
        runBlocking { ChicDB.db.shopMaterialDao().insertMaterials(listOf(material)) }
        // As the start-up's version migration leaves it.
        AppPrefs.ignoreForceUpdateIds = ""
        ChicMoreCameraInfoModel.setForceUpdateEnabled(true)
        // setBoolean on a null target means firstShow is a static flag, kept for the whole
        // process, so it is set back to true here to make the chain behave as on a first start.
        CameraDialogChain::class.java.getDeclaredField("firstShow").apply { isAccessible = true }.setBoolean(null, true)

        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java).setup().get()
        val title = camera.getString(R.string.force_update_title)
        val dialog = CameraTypeScreen.waitFor {
            // Matching on the title picks this prompt out of every dialog shown so far, not just
            // the latest one.
            ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<TextView>(R.id.tv_alert_title)?.text?.toString() == title }
        }
        dialog.findViewById<View>(R.id.tv_alert_positive_button).performClick()

        val updated = CameraTypeScreen.waitFor {
            // getShopMaterials yields no matching row until the download finishes, so waitFor
            // keeps idling the main looper and retrying.
            ChicMoreCameraInfoModel.getShopMaterials().firstOrNull { it.materialId == "20002" && it.downloadState == 1 }
        }
        // Exactly one request, for the zip's path: accepting downloaded the material once.
        assertEquals(listOf("/m.zip"), server.requests)
        assertEquals(1, updated.downloadState)
        assertFalse(ChicMoreCameraInfoModel.hasForceUpdateMaterials())
    }
}
