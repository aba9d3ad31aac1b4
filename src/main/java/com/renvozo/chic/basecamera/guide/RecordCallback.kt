/*
 * Defines optional hooks for video recording. Every method has an empty or null default, so
 * implementers override only what they need.
 */
package com.renvozo.chic.basecamera.guide

import android.app.Activity
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.helper.video.VideoProgressListener
import com.renvozo.chic.basecamera.helper.video.VideoRecorder
import com.renvozo.chic.data.bean.mediakit.MediaInfo
import com.renvozo.library.media.renderarch.arch.data.frame.FrameData

interface RecordCallback {

    /**
     * Receives the activity and, in onRenderArchReady, frame data; both may be null.
     */
    fun onActivityReady(activity: Activity?) {}

    /**
     * Returning null from createVideoRecorder, the default, means no recorder is created.
     */
    fun onRenderArchReady(renderArch: FrameData?) {}

    /**
     * 创建[VideoRecorder]，[VideoRecorder]用于录制视频，默认不创建
     */
    fun createVideoRecorder(
        chicCameraConfig: ChicCameraConfig,
        activity: Activity?,
        curFacingMode: Int,
        mediaInfoList: MutableList<MediaInfo>,
        savePath: String,
        durationSpanMs: Long,
        progressListener: VideoProgressListener?
    ): VideoRecorder? = null
}
