/*
 * Gson fills this filter from JSON, reading the material_id key into materialId; configPath may
 * start null and is replaced through setDownloadConfigPath.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.google.gson.annotations.SerializedName
import com.renvozo.chic.data.bean.BaseBean

data class VideoSameFilter(

    var value: Float,

    @SerializedName("material_id")
    var materialId: String,

    var configPath: String?

) : BaseBean(), BubbleTyped {

    /**
     * Filters report the constant 1, while VideoSameFrame reports 2.
     */
    override fun getDownloadType(): Int {
        return 1
    }

    override fun setDownloadConfigPath(configPath: String) {
        this.configPath = configPath
    }
}
