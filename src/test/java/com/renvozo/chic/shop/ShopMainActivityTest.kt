/*
 * Exercises ShopMainActivity end to end under Robolectric against TestApiServer, which serves both
 * the catalogue JSON and the material zips. openShop reaches the shop the way a camera screen
 * does, through ModuleShopApi.goShopActivity, then replays the intent that call started and waits
 * until the list's names match the catalogue. The tests check row labels and tags, a first
 * download, a grade-gated material, and an update from a version stored in the Room database. Each
 * wait polls real time as well as looper time through idleUntil.
 */
package com.renvozo.chic.shop

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.apiserver.TestApiServer
import com.renvozo.chic.beanparser.ParserRegistrar
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleShopApi
import com.renvozo.chic.shop.listadapter.ShopMaterialAdapter
import com.renvozo.chic.millennium.resetDeviceLevel
import com.renvozo.chic.utils.prefs.DevicePrefs
import com.renvozo.library.application.BaseApplication
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShopMainActivityTest {

    /**
     * Alternates a 20 ms real sleep with 100 ms of main-looper time until done() holds or 30 s of
     * wall time pass. The do-while always runs one round, and a timeout returns quietly, leaving
     * the failure to the caller's assertions.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        } while (!done() && System.currentTimeMillis() < end)
    }

    /** Opens the shop from a camera screen with a catalogue of these materials and waits for its list. */
    private fun openShop(names: List<String>, materials: String): RecyclerView {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        ParserRegistrar.INSTANCE.registerParsers()
        TestApiServer.answer("/v2/material/shop_material.json",
            """{"meta":{"code":0},"response":{"update_time":1,"is_update":true,"material_list":[$materials]}}""")
        val camera = Robolectric.buildActivity(Activity::class.java).setup().get()
        LotusServices.getService(ModuleShopApi::class.java).goShopActivity(camera)
        // Under Robolectric, goShopActivity's startActivity is only recorded on the camera;
        // building ShopMainActivity from nextStartedActivity starts the shop with the intent that
        // call made.
        val shop = Robolectric.buildActivity(ShopMainActivity::class.java, shadowOf(camera).nextStartedActivity).setup().get()
        val list = shop.findViewById<RecyclerView>(R.id.rv_shop_material)
        // The adapter may still be unset, hence the nullable cast; the wait ends once the names
        // match in order, e.g. [Film, Polaroid].
        idleUntil { (list.adapter as ShopMaterialAdapter?)?.itemList?.map { it.name } == names }
        return list
    }

    @Test
    fun refreshedCatalogueListsMaterialsWhoseButtonDownloadsOrSharesToUnlock() {
        val url = TestApiServer.url
        TestApiServer.answerMaterialZip("film.zip")
        val names = listOf("Film", "Polaroid")
        val list = openShop(names, """{"material_id":"film","name":"Film","pay_type":0,"is_hot":true,"zip_url":"$url/film.zip","zip_version":"1"},
            {"material_id":"polaroid","name":"Polaroid","pay_type":0,"is_new":true,"unlock_type":1,"zip_url":"$url/polaroid.zip","zip_version":"1"}""")
        val shop = list.context

        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        fun text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()
        assertEquals(names, (0..1).map { text(it, R.id.tv_shop_material_name) })
        // Row 0 is Film, the entry marked is_hot, and its tag image is shown.
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.iv_shop_tag).visibility)
        // The share-unlocked material asks for a share; the other one is used as it is.
        assertEquals(shop.getString(R.string.use), text(0, R.id.tv_shop_material_btn))
        assertEquals(shop.getString(R.string.shop_material_share_subtitle), text(1, R.id.tv_shop_material_btn))
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.tv_share_subtitle).visibility)

        // Using a material that is not on the phone downloads it; the row follows the download and
        // then offers the material for use.
        val payloads = ArrayList<Any?>()
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Overriding the three-argument form catches every item-range change, including ones
            // sent without a payload, which arrive here as null. The exact list [1, 3] therefore
            // also rules out any other row change.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                payloads.add(payload)
            }
        })
        row(0).findViewById<View>(R.id.tv_shop_material_btn).performClick()
        val film = (list.adapter as ShopMaterialAdapter).itemList[0]
        // Waiting on both conditions keeps the payload assertion from running before the adapter's
        // last change arrives.
        idleUntil { film.canUse() && payloads.contains(3) }
        assertTrue(TestApiServer.server.requests.contains("/film.zip"))
        assertEquals(listOf(1, 3), payloads)
        // The existing configuration file shows that the downloaded zip produced the material's
        // files.
        assertTrue(File(film.configurationPath).isFile)
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.pb_shop_material_download).visibility)
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.tv_shop_material_btn).visibility)
    }

    /**
     * On a capable phone (5 GB or more, a 1080-pixel-wide screen) the device-grading engine's grade lets the
     * catalogue's millennium camera (10009, level 4260 and up) into the shop's list, graded afresh.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aCapablePhoneIsOfferedTheMillenniumCamera() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        // Forcing a recompute and clearing the stored level before openShop makes the grade come
        // from this test's 360dp-wide xxhdpi screen, 360 × 3 = 1080 pixels.
        DevicePrefs.isNeedRecomputeDeviceNewLevel = true
        resetDeviceLevel()
        val list = openShop(listOf("Millennium"), """{"material_id":"10009","name":"Millennium","pay_type":0,"zip_version":"1"}""")
        resetDeviceLevel()
        // openShop already waited for the name; this checks the same entry by its id.
        assertTrue((list.adapter as ShopMaterialAdapter).itemList.any { it.materialId == "10009" })
    }

    @Test
    fun updateOfADownloadedMaterialWithANewerVersionDownloadsAndInstallsIt() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        runBlocking {
            // insertMaterials is called inside runBlocking, so the stored row, version 1 with
            // download state 1, is in the database before the shop opens.
            ChicDB.db.shopMaterialDao().insertMaterials(listOf(ShopMaterial("lomo").apply {
                currentZipVersion = "1"
                currentDownloadState = 1
            }))
        }
        TestApiServer.answerMaterialZip("lomo-v2.zip")
        val list = openShop(listOf("Lomo"), """{"material_id":"lomo","name":"Lomo","pay_type":0,"zip_url":"${TestApiServer.url}/lomo-v2.zip","zip_version":"2"}""")
        val button = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_shop_material_btn)
        // Stored version 1 against the catalogue's version 2 makes the button read update.
        assertEquals(list.context.getString(R.string.update), button.text.toString())

        button.performClick()
        val lomo = (list.adapter as ShopMaterialAdapter).itemList[0]
        // The wait is on the in-memory item, whose currentZipVersion goes from "1" to "2" once the
        // new zip is installed.
        idleUntil { lomo.currentZipVersion == "2" }
        assertTrue(TestApiServer.server.requests.contains("/lomo-v2.zip"))
        assertTrue(File(lomo.configurationPath).isFile)
        // After the install, the version no longer trails the catalogue's, so isUpdatable is
        // false.
        assertFalse(lomo.isUpdatable)
    }
}
