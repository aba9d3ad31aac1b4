/*
 * Models one entry of the more-cameras list. It is either a fixed entry with its own type, name
 * and icon, or an entry backed by a shop material. A material-backed entry takes its type and name
 * from that material wherever the fixed values are empty.
 */
package com.renvozo.chic.basecamera.viewmodel

import com.renvozo.chic.data.LocalShopMaterialHelper
import com.renvozo.chic.room.entity.ShopMaterial

class MoreCameraItem(private val type: String = "",
                     private val name: String = "",
                     private val iconRes: Int = 0) {

    private var material: ShopMaterial? = null

    /**
     * For example, an entry built with no type over material "10002" reports "silk".
     */
    fun getType(): String {
        if (type.isNotEmpty()) {
            return type
        }
        return material?.let { ChicMoreCameraInfoModel.getCameraNameForMaterial(it) } ?: ""
    }

    fun getIconRes(): Int {
        return iconRes
    }

    fun getMaterialIcon(): String? {
        return material?.materialIcon
    }

    /**
     * The shop entry reports "store". An entry with no material falls back to the default local
     * material id.
     */
    fun getMaterialId(): String {
        return if (isShop()) {
            "store"
        } else (material?.materialId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId())
    }

    fun getName(): String? {
        return if (name.isNotEmpty()) {
            name
        } else material?.name
    }

    fun getMaterial(): ShopMaterial? = material
    fun isShop(): Boolean {
        return type == "shop"
    }

    fun setMaterial(material: ShopMaterial?) {
        this.material = material
    }
}
