/*
 * Serves shop catalogues from the test API server and loads them through ShopApi. It then reads
 * materials, media and config back through ShopMaterialRepository. The first catalogue lists two
 * materials and a config; the second lists only one. That shows a dropped material is kept but
 * disabled, and that its media are removed. Both loads run on Dispatchers.IO through runBlocking.
 */
package com.renvozo.chic.room

import android.app.Application
import com.renvozo.apiserver.TestApiServer
import com.renvozo.chic.respository.ShopMaterialRepository
import com.renvozo.chic.shop.net.ShopApi
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShopCatalogueStoreTest {

    /**
     * The config text is pasted right after material_list, so it must be empty or start with a
     * comma to keep the JSON valid.
     */
    private fun catalogue(materials: String, config: String = "") = TestApiServer.answer(
        "/v2/material/shop_material.json",
        """{"meta":{"code":0},"response":{"update_time":2,"is_update":true,"material_list":[$materials]$config}}"""
    )

    @Test
    fun theCatalogueStoresMaterialsMediaAndConfigForTheShopAndALaterOneDisablesWhatItDropped() = runBlocking(kotlinx.coroutines.Dispatchers.IO) {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        // Reads the server URL before the first request, as the scheme tests' base class does.
        TestApiServer.url
        val ids = listOf("store-a", "store-b")
        catalogue(
            """{"material_id":"store-a","name":"Grain","shop_media":[{"type":0,"url":"a.jpg"},{"type":1,"url":"a.mp4","video_cover":"a-cover.jpg"}]},
               {"material_id":"store-b","name":"Dust"}""",
            ""","config":{"desc":"Unlock all","vip_text":{"desc":"VIP","subscription":"Subscribed"},
               "non_vip_text":{"desc":"Free","trial_subscription":"Try","non_trial_subscription":"Buy"},"share_ways":[1,3]}"""
        )
        // As MaterialDBJob and the shop's refresh load it; the shop's view model reads it back.
        ShopApi.loadOnlineData()
        // Filtering to this test's ids keeps other rows in the shared database out of the list, so
        // the asserted order is only Grain and Dust.
        val shown = ShopMaterialRepository.getUnDisableData(true).filter { it.materialId in ids }
        assertEquals(listOf("Grain", "Dust"), shown.map { it.name })
        assertEquals(listOf("a.jpg", "a.mp4"), shown[0].shopMedia!!.map { it.url })
        assertEquals("a-cover.jpg", shown[0].shopMedia!![1].videoCover)
        // store-b lists no shop_media, and it reads back as an empty list, not null.
        assertEquals(0, shown[1].shopMedia!!.size)
        val config = ShopMaterialRepository.getShopMaterialConfig()!!
        assertEquals("Unlock all Subscribed Try Buy", "${config.desc} ${config.vipText!!.subscription} " +
            "${config.nonVipText!!.trialSubscription} ${config.nonVipText!!.nonTrialSubscription}")
        // share_ways [1,3] is stored and read back as an int array.
        assertArrayEquals(intArrayOf(1, 3), config.shareWays)

        // The next catalogue no longer lists the first: it stays stored but disabled, and its media go.
        catalogue("""{"material_id":"store-b","name":"Dust"}""")
        ShopApi.loadOnlineData()
        // Only store-b is still offered after the second catalogue, because store-a is now
        // disabled.
        assertEquals(listOf("store-b"), ShopMaterialRepository.getUnDisableData().map { it.materialId }.filter { it in ids })
        // Passing true makes the lookup return the disabled row too; it is still stored, with
        // disable true and no media.
        val dropped = ShopMaterialRepository.getShopMaterialById("store-a", true)!!
        assertEquals(true, dropped.disable)
        assertEquals(0, dropped.shopMedia!!.size)
    }
}
