/*
 * Stores one media entry of a shop material in shop_media, linked by materialId. A null id lets
 * Room generate one on insert, and video_cover maps to videoCover.
 */
package com.renvozo.chic.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Entity(tableName = "shop_media")
class ShopMedia(
        @PrimaryKey(autoGenerate = true)
        var id:Long?,
        var materialId:String="",
        var type:Int = 0,
        var url:String? = "",
        @SerializedName("video_cover")
        var videoCover:String? = ""
) : Serializable {
    override fun toString(): String {
        return "id = $id materialId = $materialId type = $type url = $url   videoCover = $videoCover"
    }
}
