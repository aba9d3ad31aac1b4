package com.renvozo.chic.room

import android.app.Application
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.room.entity.ShopMedia
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChicDBTest {

    @Test
    fun shopMaterialsAndTheirMediaAreWrittenAndReadBack() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val dao = ChicDB.db.shopMaterialDao()
        runBlocking {
            dao.insertMaterials(listOf(ShopMaterial("m1").apply { name = "Film" }, ShopMaterial("m2")))
            withContext(Dispatchers.IO) {
                dao.updateMaterials(ShopMaterial("m2").apply { name = "Lofi"; currentDownloadState = 1 })
            }
            dao.insertMedia(listOf(ShopMedia(null, "m1", 1, "http://127.0.0.1/a.png")))
            val materials = dao.getMaterials().sortedBy { it.materialId }
            assertEquals(listOf("Film", "Lofi"), materials.map { it.name })
            assertEquals(1, materials[1].currentDownloadState)
            assertEquals(listOf("http://127.0.0.1/a.png"), dao.getMediaByMaterialId("m1").map { it.url })
        }
    }
}
