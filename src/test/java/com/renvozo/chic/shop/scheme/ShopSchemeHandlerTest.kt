package com.renvozo.chic.shop.scheme

import android.content.Intent
import android.net.Uri
import com.renvozo.apiserver.TestApiServer
import com.renvozo.chic.privacy.PrivacyHelper
import com.renvozo.chic.push.PushSchemeActivity
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.shop.ShopMainActivity
import com.renvozo.chic.startup.forgetTheStart
import com.renvozo.chic.startup.openedScreen
import com.renvozo.chic.webview.WebViewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShopSchemeHandlerTest {

    companion object {
        /** The app's startup jobs call the app's API: the test server on this machine answers. */
        @JvmStatic @BeforeClass
        fun server() { TestApiServer.url }
    }

    @After
    fun fresh() = forgetTheStart()

    private fun open(link: String): PushSchemeActivity =
        Robolectric.buildActivity(PushSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()

    @Test
    fun shopLinkOpensAKnownMaterialsPageElseTheShop() {
        PrivacyHelper.INSTANCE.setAgreed(true)
        runBlocking(Dispatchers.IO) {
            ChicDB.db.shopMaterialDao().insertMaterials(listOf(ShopMaterial("film").apply {
                payType = ShopMaterial.PAY_TYPE_FREE
                link = "https://chic.example/film.html"
            }))
        }

        assertEquals(WebViewActivity::class.java.name, openedScreen(open("chic://shop?materialID=film")))
        assertEquals(ShopMainActivity::class.java.name, openedScreen(open("chic://shop?materialID=unknown")))
    }
}
