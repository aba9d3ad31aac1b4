/*
 * Holds a clip's picture settings read from JSON: background color, blur or resource, position,
 * fill mode, scale, size and rotation, with the companion naming the fill_mode codes.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.google.gson.annotations.SerializedName
import com.renvozo.chic.data.bean.BaseBean

data class VideoSameEdit(
    @SerializedName("background_color")
    var backgroundColor: String,


    @SerializedName("background_blur")
    var backgroundBlur: Boolean,

    @SerializedName("center_x")
    var centerX: Float,

    @SerializedName("center_y")
    var centerY: Float,

    @SerializedName("fill_mode")
    var fillMode: Int,

    var scale: Float,

    /**
     * 背景素材 id
     */
    @SerializedName("background_material_id")
    var backgroundMaterialId: String?,

    /**
     * 背景资源 url
     */
    @SerializedName("background_resource_url")
    var backGroundResourceUrl: String?,

    /**
     * 缩放滑杆的值
     */
    @SerializedName("scale_slider_value")
    var scaleSliderValue: Float?,

    var width: Float,
    var height: Float,
    var rotate: Float

    ): BaseBean() {

    /**
     * fillMode is compared against these three codes, but nothing here limits it to them.
     */
    companion object {
        const val FILL_MODE_ASPECT_FILL = 1
        const val FILL_MODE_ASPECT_FIT = 2
        const val FILL_MODE_FREE = 3
    }
}
