/*
 * Holds a clip's speed setting as mapped by Gson: speedMode, a single value, an optional voice
 * mode and optional curve timing and value lists.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.google.gson.annotations.SerializedName
import com.renvozo.chic.data.bean.BaseBean

data class VideoSameSpeed(
    @SerializedName("change_speed_mode")
    var speedMode: Int,
    var value: Float,
    @SerializedName("voice_mode")
    var voiceMode: Int?,
    @SerializedName("curve_speed_timings")
    var curveSpeedTimings: List<Float>?,
    @SerializedName("curve_speed_values")
    var curveSpeedValue: List<Float>?

) : BaseBean() {
    /**
     * Known values for speedMode, read from "change_speed_mode".
     */
    companion object {
        const val LINEAR_SPEED = 1
        const val CURVE_SPEED = 2
    }

}
