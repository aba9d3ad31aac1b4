/*
 * Declares the video operations the web view layer calls. Saving and compressing throw
 * ProtocolException 403 until an implementer overrides them, while metadata and thumbnail lookup
 * have working defaults. getVideoInfo builds a VideoInfo from the file size, a thumbnail and
 * MediaMetadataRetriever fields. getVideoThumbnail loads a bitmap through Glide.
 */
package com.renvozo.webview.delegate

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import com.bumptech.glide.Glide
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.protocol.video.CompressVideoParams
import com.renvozo.webview.protocol.video.VideoInfo
import com.renvozo.webview.utils.LogUtils
import java.io.File

interface VideoProtocol {

    /**
     * 保存视频到相册
     * @param context 接口调用上下文
     * @param filePath 文件地址
     * @param width 宽度
     * @param height 高度
     * @return true保存成功 false保存失败
     */
    suspend fun saveVideoToGallery(
        context: Context,
        filePath: String,
        width: Double,
        height: Double,
        totalTime: String
    ): Boolean {
        // 接口还未实现无法使用
        throw ProtocolException(403, "not support")
    }

    /**
     * 压缩视频
     * @param context 调用接口的上下文
     * @param params 压缩参数
     */
    suspend fun compressVideo(context: Context, params: CompressVideoParams, filePath: String): Boolean {
        // 接口还未实现无法使用
        throw ProtocolException(403, "not support")
    }

    /**
     * 获取视频信息
     * @param src 视频文件路径
     * @return 视频信息
     */
    fun getVideoInfo(commonWebView: CommonWebView, src: String): VideoInfo? {
        // The finally block releases the retriever on every path, including the early return and
        // any parse exception.
        val retriever = MediaMetadataRetriever()
        try {
            val file = File(src)
            val videoInfo =
                VideoInfo(src, file.length(), LogUtils.createVideoThumbnail(commonWebView, src))
            with(retriever) {
                setDataSource(src)
                // Metadata comes back as strings. Parsing through Double accepts decimal text, a
                // missing key falls back to 0, and non-numeric text throws NumberFormatException
                // out of the method.
                videoInfo.width =
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toDouble()?.toInt()
                        ?: 0
                videoInfo.height =
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toDouble()?.toInt()
                        ?: 0
                // A missing duration counts as 1 ms. The duration is stored in seconds, so 2500 ms
                // becomes 2.5.
                val durationInt =
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toDouble()?.toInt() ?: 1
                videoInfo.duration = durationInt / 1000.0

                // With no rotation key the value is -1, which matches no branch and reports "up",
                // as does any value other than 90, 180 or 270.
                val orientation =
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) ?: -1
                LogUtils.debug("getVideoInfo", "orientation $orientation")
                videoInfo.orientation = when (orientation) {
                    "90" -> "right"
                    "180" -> "down"
                    "270" -> "left"
                    else -> "up"
                }

                videoInfo.type = file.extension

                videoInfo.bitrate =
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toDouble()?.toLong()
                        ?: 0L

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)?.let {
                        if (it.isNotEmpty()) {
                            videoInfo.fps = it.toFloat()
                        }
                    }
                    val videoFrames = videoInfo.fps
                    // If there is no usable capture frame rate, devices below API 28 return early
                    // with fps left as it stands. Newer ones derive fps from the frame count, for
                    // example 300 frames over 10000 ms gives 30 fps, or use 30 when the count is
                    // absent.
                    if (videoFrames == null || videoFrames == 0f) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            return videoInfo
                        }
                        val videoFrameCount =
                            extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT
                            )
                        videoInfo.fps =
                            if (videoFrameCount.isNullOrEmpty()) 30f else videoFrameCount.toInt() * 1000f / durationInt
                    } else {
                        videoInfo.fps = videoFrames
                    }
                } else {
                    // Below API 23 the frame rate is not read and is fixed at 30.
                    videoInfo.fps = 30f
                }
            }
            return videoInfo
        } finally {
            retriever.release()
        }
    }

    /**
     * 获取视频缩略图
     * @return 视频缩略图bitmap
     */
    fun getVideoThumbnail(commonWebView: CommonWebView, path: String): Bitmap? {
        // get() blocks the calling thread until Glide finishes loading, so this has to run off the
        // main thread.
        return Glide.with(commonWebView)
            .asBitmap()
            .load(path)
            .submit()
            .get()
    }
}
