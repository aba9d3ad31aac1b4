/*
 * Holds one scene segment of a formula, a time range with classify and material ids, and handles
 * BubbleTyped the same way as the music bean.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.google.gson.annotations.SerializedName
import com.renvozo.chic.data.bean.BaseBean

/**
 * 场景
 */
data class VideoSameScene(
    @SerializedName("start_time")
    var startTime: Long,
    @SerializedName("end_time")
    var endTime: Long,
    @SerializedName("classify_id")
    var classifyId: Long,
    @SerializedName("material_id")
    var materialId: String,
    var level: Int?,
    //用于传递配置文件路径
    @SerializedName("config_path")
    var configPath: String?
): BaseBean(),BubbleTyped{

    override fun getBubbleType(): Int {
        return BubbleTyped.BubbleTypeUtil.resolveBubbleType(this)
    }

    override fun getDownloadType(): Int {
        // Fixed code 6, against 3 for the music bean.
        return 6
    }

    override fun setDownloadConfigPath(configPath: String) {
        // Overwrites any path read from "config_path" in JSON.
        this.configPath = configPath
    }

}
