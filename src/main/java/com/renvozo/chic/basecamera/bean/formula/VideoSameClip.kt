/*
 * Describes one clip of a template, with fields filled from JSON under their serialized names, and
 * works out how long the clip plays once its speed setting is applied. durationWithSpeed hands the
 * source duration and speed to calculateDurationWithSpeed, which divides by a constant rate or
 * passes curve settings to calculateCurveSpeed. Each path keeps the unchanged duration when its
 * speed data is missing or unusable. The class also reports a fixed download type and stores any
 * config path it is given.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.google.gson.annotations.SerializedName
import com.renvozo.chic.data.bean.BaseBean
import com.renvozo.chic.utils.invokeIfAllNotNull
import com.renvozo.library.mtmediakit.utils.CurveSpeedUtils
import com.renvozo.media.mtmvcore.MTITrack

data class VideoSameClip(
    /**
     * 素材的源文件的时长
     */
    var duration: Long,

    /**
     * 资源类型： 1 图片，2 视频 3 gif 0 未知
     */
    @SerializedName("resource_type")
    var type: Int,

    /**
     * 原音轨的音量
     */
    @SerializedName("origin_volume")
    var volume: Float,

    /**
     * 资源是否锁定
     */
    var locked: Boolean,

    /**
     * 源文件的地址
     */
    @SerializedName("resource_url")
    var resourceUrl: String,

    /**
     * 画面设置
     */
    var edit: VideoSameEdit?,

    /**
     * 变速设置
     */
    var speed: VideoSameSpeed?,

    var filter: VideoSameFilter?,

    var transition: VideoSameTransition?,

    /**
     * 边框
     */
    @SerializedName("borders")
    var frameList: ArrayList<VideoSameFrame>?,

    /**
     * 动画效果
     */
    @SerializedName("animation")
    var videoAnimation: VideoAnimation?,

    @SerializedName("config_path")
    var configPath: String?,

    /**
     * 旋转角度
     */
    var rotate: Int?,

    var transitionTime: Long = 0L
): BaseBean(), BubbleTyped {

    companion object {
        const val TYPE_UNKNOWN = 0
        const val TYPE_PIC = 1
        const val TYPE_VIDEO = 2
        const val TYPE_GIF = 3

        fun calculateDurationWithSpeed(duration: Long, speed: VideoSameSpeed?): Long {
            // 根据变速信息来求duration
            var realDuration = duration
            // Mode 2 is curve speed and mode 1 a constant rate; a null speed or any other mode
            // keeps the source duration.
            if (speed?.speedMode == 2) {
                // 曲线变速
                realDuration = calculateCurveSpeed(duration, speed)
            } else if (speed?.speedMode == 1) {
                // A null rate leaves the duration unchanged; for example 6000 at rate 2 plays for
                // 3000.
                speed.value?.let { hold ->
                    realDuration = (realDuration / hold).toLong()
                }
            }
            return realDuration
        }

        private fun calculateCurveSpeed(duration: Long, speed: VideoSameSpeed?): Long {
            val num = invokeIfAllNotNull(speed, speed?.curveSpeedTimings, speed?.curveSpeedValue) { _, src, dst ->

                val srcSize = src.size
                val dstSize = dst.size
                // Timings and values pair up by index, so both must be non-empty and equally long,
                // or the curve is ignored and the source duration returned.
                if (srcSize <= 0 || dstSize <= 0 || srcSize != dstSize) {
                    return@invokeIfAllNotNull duration
                }
                val params = arrayOfNulls<MTITrack.SpeedEffectParam>(srcSize)
                for ((index, srcV) in src.withIndex()) {
                    // Only indexes that have a next point build a segment, running from this point
                    // to the next with timings scaled by duration; for example timings [0, 0.5, 1]
                    // over 4000 give segments 0–2000 and 2000–4000, and the last slot of params
                    // stays null.
                    if (index + 1 in 0..(src.size - 1)) {
                        params[index] = CurveSpeedUtils.createSegment(
                            (srcV * duration).toLong(),
                            (src[index + 1] * duration).toLong(),
                            dst[index],
                            dst[index + 1])
                    }
                }
                if (srcSize == 0) {
                    return@invokeIfAllNotNull duration
                } else {
                    return@invokeIfAllNotNull CurveSpeedUtils.getPlayDuration(params)
                }
            }
            // A null result from the helper falls back to the source duration.
            return num ?: duration
        }
    }

    val durationWithSpeed: Long
        get() {
            return calculateDurationWithSpeed(duration, speed)
        }

    val isPic: Boolean
        get() {
            return type == TYPE_PIC
        }

    val isVideo: Boolean
        get() {
            return type == TYPE_VIDEO
        }

    override fun getDownloadType(): Int = 8

    override fun setDownloadConfigPath(configPath: String) {
        this.configPath = configPath
    }
}
