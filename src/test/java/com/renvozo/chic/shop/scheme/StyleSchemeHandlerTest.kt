package com.renvozo.chic.shop.scheme

import com.renvozo.apiserver.TestApiServer
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.privacy.PrivacyHelper
import com.renvozo.chic.push.PushSchemeTest
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.shop.ShopMainActivity
import com.renvozo.chic.startup.openedScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StyleSchemeHandlerTest : PushSchemeTest() {

    /**
     * Reads the recorded paths while holding the list's lock, so the check does not race with a
     * request being added.
     */
    private fun requested(path: String) = synchronized(TestApiServer.server.requests) { path in TestApiServer.server.requests }

    @Test
    fun styleLinkOpensAUsableMaterialInTheCameraElseStartsItsDownloadAndOpensTheShop() {
        PrivacyHelper.INSTANCE.setAgreed(true)
        // Both zip paths get an answer, so the assertions below turn only on whether a path was
        // asked for at all.
        TestApiServer.answer("style-new.zip", "zip")
        TestApiServer.answer("style-shared.zip", "zip")
        runBlocking(Dispatchers.IO) {
            ChicDB.db.shopMaterialDao().insertMaterials(listOf(
                ShopMaterial("style-ready").apply { currentDownloadState = 1 },
                ShopMaterial("style-new").apply { zipUrl = TestApiServer.url + "/style-new.zip" },
                // Unlocked by sharing, which this user hasn't done: not downloaded.
                ShopMaterial("style-shared").apply {
                    unlockType = ShopMaterial.UNLOCK_TYPE_SHARE
                    zipUrl = TestApiServer.url + "/style-shared.zip"
                }))
        }

        // A download state of 1 counts as usable, so no download is needed.
        assertEquals(BaseCameraActivity::class.java.name, openedScreen(open("chic://style?materialID=style-ready")))

        assertEquals(ShopMainActivity::class.java.name, openedScreen(open("chic://style?materialID=style-shared")))
        assertEquals(ShopMainActivity::class.java.name, openedScreen(open("chic://style?materialID=style-new")))
        // The fetch may start after the shop screen has opened. The test therefore polls for up to
        // 10 seconds in 20 ms real sleeps.
        val end = System.currentTimeMillis() + 10000
        while (!requested("/style-new.zip") && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(requested("/style-new.zip"))
        // The shared material was opened before style-new. Even after style-new's request arrived,
        // its own zip was never asked for.
        assertFalse(requested("/style-shared.zip"))
    }
}
