/*
 * Describes a whole style as a Gson-mapped root bean. It carries version data, canvas ratio and
 * size, and three apply-all flags for canvas, filter and transition. It also holds nullable lists
 * of clips, scenes, stickers, music, pips and frames. Companion constants supply the defaults for
 * version, minimum supported version and platform.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.google.gson.annotations.SerializedName
import com.renvozo.chic.data.bean.BaseBean

/**
 * Several JSON keys differ from the property names: clips are under medias, stickers under bubbles
 * and frames under borders. The list fields are nullable, so readers must handle null as well as
 * empty.
 */
data class VideoSameStyle(var version: Int = CURRENT_VERSION,
                          @SerializedName("minimum_supported_version")
                          var minSupportVersion: Int = MINIMUM_SUPPORTED_VERSION,
                          @SerializedName("canvas_ratio") var canvasRatio: Int,
                          @SerializedName("canvas_size_width")
                          var canvasWidth: Float,
                          @SerializedName("canvas_size_height") var canvasHeight: Float,
                          @SerializedName("canvas_apply_all")
                          var isCanvasApplyAll: Boolean,
                          @SerializedName("filter_apply_all") var isFilterApplyAll: Boolean,
                          @SerializedName("transition_apply_all")
                          var isTransitionApplyAll: Boolean,
                          @SerializedName("medias") var videoClipList: ArrayList<VideoSameClip>?,
                          @SerializedName("scenes") var sceneList: ArrayList<VideoSameScene>?,
                          @SerializedName("bubbles") var stickerList: ArrayList<VideoSameSticker>?,
                          var musics: ArrayList<VideoSameMusic>?,
                          val pips: ArrayList<Pip>?,
                          @SerializedName("topic_material_id")
                          val topicMaterialId: Long = 0,
                          @SerializedName("borders") var frameList: ArrayList<VideoSameFrame>?,
                          val platform: String = PLAT_FROM
) : BaseBean() {
    // These constants are shared by all instances and are also usable without an instance.
    companion object {
        const val MINIMUM_SUPPORTED_VERSION = 0
        /**
         * This style version of 103 is separate from the frame version of 102 defined below.
         */
        const val CURRENT_VERSION = 103
        const val CURRENT_FRAME_VERSION = 102
        /**
         * This is the default for the platform field and is serialized under the key platform.
         */
        const val PLAT_FROM = "Android"
        const val MINIMAL_SINGLE_CLIP_VIDEO_DURATION = 100L
    }
}
