/*
 * Reads shop materials and their config through the DAO of the ChicDB singleton; the list and
 * single-item reads suspend, while the config read runs synchronously on the caller's thread.
 */
package com.renvozo.chic.shop.repository

import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.room.entity.ShopMaterialConfig

class ShopMaterialRepository {
    suspend fun getShopMaterials(): List<ShopMaterial> {
        return ChicDB.getInstance().shopMaterialDao().loadAllShopMaterials()
    }

    suspend fun getShopMaterialById(materialId: String): ShopMaterial? {
        // Keeps only the first row of the DAO's list result, so the method returns null when no
        // row has that ID.
        return ChicDB.getInstance().shopMaterialDao().getShopMaterialById(materialId).firstOrNull()
    }

    fun getShopMaterialConfig(): ShopMaterialConfig? {
        return ChicDB.getInstance().shopMaterialDao().getShopMaterialConfig()
    }
}
