/*
 * Holds one music track on a formula timeline, mapped to JSON through Gson names, with optional
 * beat data. Its BubbleTyped methods defer the bubble type to a shared resolver, report a fixed
 * download type and store a config path.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.google.gson.annotations.SerializedName
import com.renvozo.chic.data.bean.BaseBean

/**
 * level has no SerializedName, so Gson maps it under its own field name.
 */
data class VideoSameMusic(
    @SerializedName("start_time")
    var startTime: Long,
    @SerializedName("end_time")
    var endTime: Long,
    @SerializedName("music_volume")
    var volume: Float,
    @SerializedName("music_start_time")
    var musicStartTime: Long,
    @SerializedName("start_time_inset")
    var startOffset: Long,
    @SerializedName("music_name")
    var musicName: String?,
    @SerializedName("material_id")
    var materialId: String,
    @SerializedName("music_url")
    var musicUrl: String? = null,
    @SerializedName("rhythm_switch")
    var cadenceOn: Boolean = false,
    @SerializedName("rhythm_tab")
    var cadenceType: Int = 0,
    @SerializedName("rhythm_info")
    var cadences: VideoSameMusicCadence? = null,
    var level: Int?,
    @SerializedName("music_type")
    var musicType: Int?,
    //用于传递配置文件路径
    @SerializedName("config_path")
    var configPath: String?
): BaseBean(),BubbleTyped{

    override fun getBubbleType(): Int {
        return BubbleTyped.BubbleTypeUtil.resolveBubbleType(this)
    }

    override fun getDownloadType(): Int {
        // Fixed code 3 sets this bean apart from the scene bean, which returns 6.
        return 3
    }

    override fun setDownloadConfigPath(configPath: String) {
        this.configPath = configPath
    }

}
