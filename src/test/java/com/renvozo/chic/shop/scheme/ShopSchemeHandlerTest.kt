package com.renvozo.chic.shop.scheme

import com.renvozo.chic.privacy.PrivacyHelper
import com.renvozo.chic.push.PushSchemeTest
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.shop.ShopMainActivity
import com.renvozo.chic.startup.openedScreen
import com.renvozo.chic.webview.WebViewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShopSchemeHandlerTest : PushSchemeTest() {

    @Test
    fun shopLinkOpensAKnownMaterialsPageElseTheShop() {
        PrivacyHelper.INSTANCE.setAgreed(true)
        // The insert runs on the IO dispatcher, and runBlocking waits for it, so the free material
        // and its link are in the database before either link is opened.
        runBlocking(Dispatchers.IO) {
            ChicDB.db.shopMaterialDao().insertMaterials(listOf(ShopMaterial("film").apply {
                payType = ShopMaterial.PAY_TYPE_FREE
                link = "https://chic.example/film.html"
            }))
        }

        assertEquals(WebViewActivity::class.java.name, openedScreen(open("chic://shop?materialID=film")))
        // The id is not in the table, so the link lands on the shop screen.
        assertEquals(ShopMainActivity::class.java.name, openedScreen(open("chic://shop?materialID=unknown")))
    }
}
