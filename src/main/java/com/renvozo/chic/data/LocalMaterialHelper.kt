/*
 * Looks up album styles for shop materials in a fixed in-memory table that is filled once when the
 * object initializes.
 */
package com.renvozo.chic.data

object LocalMaterialHelper {
    private val localShopMap = mutableMapOf<String, Int>()

    init {
        // The short ID and its prefixed form both map to the same style, so a lookup by either key
        // finds it.
        localShopMap["10008"] = 7
        localShopMap["com.renvozo.chic.nonconsume.10008"] = 7
    }

    fun getAlbumStyle(materialId: String): Int? {
        return localShopMap[materialId]
    }

    fun isShopMaterialLocal(materialId: String): Boolean {
        return localShopMap.containsKey(materialId)
    }

    fun getDefaultLocalMaterialId(): String {
        return "10008"
    }
}
