/*
 * Holds one sticker (bubble) entry of a style as a Gson-mapped bean: its start and end times, ids,
 * type, resource location, view info, level, animation and config path. As a BubbleTyped, it
 * reports its own type, a fixed download kind, and accepts a config path that is written back into
 * the serialized config_path field.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.google.gson.annotations.SerializedName
import com.renvozo.chic.data.bean.BaseBean

data class VideoSameSticker(@SerializedName("start_time") var startTime: Long,
                            @SerializedName("end_time") var endTime: Long,
                            @SerializedName("classify_id")
                            var classifyId: Long,
                            @SerializedName("material_id") var materialId: String,
                            @SerializedName("category_id")
                            var categoryId: Long,
                            var type: Int,
                            @SerializedName("resource_url")
                            var resource_url: String? = "",
                            @SerializedName("cloud_key")
                            var cloud_key: String? = null,
                            @SerializedName("view_info")
                            var viewInfo: StickerViewInfo?,
                            var level: Int?,
                            @SerializedName("animation")
                            var materialAnimation: MaterialAnimation?,
                            @SerializedName("config_path") var configPath: String?
) : BaseBean(), BubbleTyped {

    override fun getBubbleType(): Int {
        // The serialized type field is returned as-is, with no mapping.
        return type
    }

    override fun getDownloadType(): Int {
        // This constant is the same for every instance and does not depend on any field.
        return 7
    }

    override fun setDownloadConfigPath(configPath: String) {
        // The config path is overwritten in place, so a later serialization writes the new value
        // under config_path.
        this.configPath = configPath
    }
}
