package com.renvozo.webview.protocol.video

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.FileNameGenerator

/**
 * @param path 视频地址
 * @param size 视频文件大小
 */
class VideoInfo(path: String, size: Long, thumbTempFilePath: String?) {

    /**
     * 视频地址
     */
    @SerializedName("tempFilePath")
    val tempFilePath: String = path

    /**
     * 视频截图地址
     */
    @SerializedName("thumbTempFilePath")
    var thumbTempFilePath: String? = thumbTempFilePath

    /**
     * 视频对应的key
     */
    @SerializedName("id")
    val tempFileKey: String = FileNameGenerator.generate(path)

    /**
     * 视频宽度
     */
    @SerializedName("width")
    var width: Int? = null

    /**
     * 视频高度
     */
    @SerializedName("height")
    var height: Int? = null

    /**
     * 视频时长
     */
    @SerializedName("duration")
    var duration: Double? = null

    /**
     * 视频大小
     */
    @SerializedName("size")
    val size: Long = size

    /**
     * 视频方向
     */
    @SerializedName("orientation")
    var orientation: String? = null

    /**
     * 视频格式
     */
    @SerializedName("type")
    var type: String? = null

    /**
     * 视频比特率
     */
    @SerializedName("bitrate")
    var bitrate: Long? = null

    /**
     * 视频帧率
     */
    @SerializedName("fps")
    var fps: Float? = null
}
