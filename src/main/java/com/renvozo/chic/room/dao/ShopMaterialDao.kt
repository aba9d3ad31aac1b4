package com.renvozo.chic.room.dao

import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.room.entity.ShopMaterialConfig
import com.renvozo.chic.room.entity.ShopMedia

/**
 * Shop material storage. cacheMaterials, insertMaterialArray, getConfig and saveConfig run on the
 * calling thread; the others suspend.
 */
interface ShopMaterialDao {
    fun cacheMaterials(list: List<ShopMaterial>)

    fun updateMaterials(vararg materials: ShopMaterial)

    suspend fun getMaterialsByCategory(categoryId: String): List<ShopMaterial>

    suspend fun getMaterialsSnapshot(): List<ShopMaterial>

    suspend fun insertMaterials(list: List<ShopMaterial>)

    suspend fun insertMedia(list: List<ShopMedia>)

    suspend fun getMediaByMaterialId(materialId: String): List<ShopMedia>

    fun getConfig(): ShopMaterialConfig?

    fun saveConfig(shopMaterialConfig: ShopMaterialConfig)

    suspend fun getMaterials(): List<ShopMaterial>

    suspend fun clearMaterials()
}
