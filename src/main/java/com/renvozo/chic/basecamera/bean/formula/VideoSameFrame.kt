/*
 * Describes one frame resource that Gson maps from snake_case JSON keys: its resource type and
 * URL, a start-to-end window in milliseconds, a custom default duration, size and frame type.
 * Level and configPath are nullable, and setDownloadConfigPath fills configPath.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.google.gson.annotations.SerializedName
import com.renvozo.chic.data.bean.BaseBean

data class VideoSameFrame(

    @SerializedName("material_id")
    val materialId: String,

    @SerializedName("resource_type")
    var type: Int,

    @SerializedName("resource_url")
    var resourceUrl: String?,

    @SerializedName("start_time")
    var startAtMs: Long,

    @SerializedName("end_time")
    var endAtMs: Long,

    /** 自定义默认时长 */
    @SerializedName("custom_res_duration")
    var defaultEffectDurationMs: Long,

    @SerializedName("custom_res_width")
    var customWidth: Int,

    @SerializedName("custom_res_height")
    var customHeight: Int,

    @SerializedName("border_type")
    var frameType: Int,

    var level: Int?,
    var configPath: String?

) : BaseBean(), BubbleTyped {

    /**
     * Only resource type 2 counts as video, so a type of 0, 1 or 3 returns false.
     */
    fun isVideo(): Boolean {
        return type == 2
    }

    override fun getDownloadType(): Int {
        return 2
    }

    /**
     * Each call overwrites any earlier path.
     */
    override fun setDownloadConfigPath(configPath: String) {
        this.configPath = configPath
    }
}
