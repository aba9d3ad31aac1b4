/*
 * Loads shop materials from the Room database through the shop material DAO and runs every list
 * through one shared filter before returning it. The filter drops one camera material on devices
 * below a level threshold. When asked, it also attaches each remaining material's media, using one
 * more query per item. The config lookup skips the filter and returns the DAO result as is.
 */
package com.renvozo.chic.respository

import com.renvozo.chic.data.ChicCameraId
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.room.entity.ShopMaterialConfig
import com.renvozo.chic.utils.DeviceLevelUtils

object ShopMaterialRepository {

    /**
     * Changes the given objects in place and keeps their input order. With withMedia true, each
     * kept item's shopMedia is replaced by a separate DAO query, so a list of n materials costs n
     * extra queries.
     */
    private suspend fun filterShopMaterial(list: List<ShopMaterial>, withMedia: Boolean): MutableList<ShopMaterial> {
        val result = mutableListOf<ShopMaterial>()
        for (shopMaterial in list) {
            // Material "10009" is skipped on devices below level 4260
            if (shopMaterial.materialId == ChicCameraId.CHIC_CAMERA_ID_DISCO && DeviceLevelUtils.getDeviceLevel() < 4260) {
                continue
            }
            if(withMedia){
                val shopMedias = ChicDB.db.shopMaterialDao().getMediaByMaterialId(shopMaterial.materialId)
                shopMaterial.shopMedia = shopMedias
            }
            result.add(shopMaterial)
        }
        return result
    }

    suspend fun getUnDisableData(withMedia: Boolean = false): MutableList<ShopMaterial> {
        val list = ChicDB.db.shopMaterialDao().getMaterialsSnapshot()
        return filterShopMaterial(list, withMedia)
    }

    suspend fun loadAllData(withMedia: Boolean = false): MutableList<ShopMaterial> {
        val list = ChicDB.db.shopMaterialDao().getMaterials()
        return filterShopMaterial(list, withMedia)
    }

    suspend fun getShopMaterialById(materialId: String, withMedia: Boolean=false): ShopMaterial? {
        val list = ChicDB.db.shopMaterialDao().getMaterialsByCategory(materialId)
        // Returns null when the query finds nothing or every match is filtered out; otherwise
        // returns the first kept item.
        return filterShopMaterial(list, withMedia).firstOrNull()
    }

    fun getShopMaterialConfig(): ShopMaterialConfig? {
        return ChicDB.db.shopMaterialDao().getConfig()
    }



}
