/*
 * Holds shop material settings in the shop_material_config table, with id defaulting to 1. Gson
 * maps vip_text, non_vip_text and share_ways onto its fields.
 */
package com.renvozo.chic.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "shop_material_config")
class ShopMaterialConfig (
        @PrimaryKey
        var id:Int = 1,
        var desc: String = "",
        @SerializedName("vip_text")
        var vipText: VipText? = null,
        @SerializedName("non_vip_text")
        var nonVipText: NonVipText? = null,
        @SerializedName("share_ways")
        var shareWays: IntArray? = null
) {
        override fun toString(): String {
                // shareWays is not included in this string.
                return "ShopMaterialConfig(id=$id, desc='$desc', vipText='$vipText', nonVipText='$nonVipText')"
        }
}
