/*
 * Holds a transition's value, material id and config path; it downloads as type 5, and the
 * downloaded config path is written into configPath.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.google.gson.annotations.SerializedName
import com.renvozo.chic.data.bean.BaseBean

data class VideoSameTransition(
    var value: Float,
    @SerializedName("material_id")
    var materialId: String,
    @SerializedName("config_path")
    var configPath: String?
) : BaseBean(), BubbleTyped {
    override fun getDownloadType(): Int = 5

    override fun setDownloadConfigPath(configPath: String) {
        this.configPath = configPath
    }
}
