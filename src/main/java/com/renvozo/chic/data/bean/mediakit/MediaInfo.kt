/*
 * Holds a source clip's path, type, duration and mutable pixel size.
 */
package com.renvozo.chic.data.bean.mediakit

data class MediaInfo(
    val path: String,
    val type: Int,
    val duration: Long,
    var width: Int,
    var height: Int,
    /**
     * 视频音乐音量，默认值是 1
     */
    var videoMusicValue: Float = 1f
)
