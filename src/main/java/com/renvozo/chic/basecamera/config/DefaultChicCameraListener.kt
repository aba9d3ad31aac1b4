/*
 * Supplies a recorder only for mode 2, saving the whole media list through
 * MediaListVideoSaveStrategy. Every other mode returns null, so ChicCameraConfig.saveMediaList
 * falls back to its own copy or editor strategy.
 */
package com.renvozo.chic.basecamera.config

import android.app.Activity
import com.renvozo.chic.basecamera.guide.RecordCallback
import com.renvozo.chic.basecamera.helper.video.MediaListVideoSaveStrategy
import com.renvozo.chic.basecamera.helper.video.VideoProgressListener
import com.renvozo.chic.basecamera.helper.video.VideoRecorder
import com.renvozo.chic.data.bean.mediakit.MediaInfo

open class DefaultChicCameraListener : RecordCallback {
    override fun createVideoRecorder(
        config: ChicCameraConfig,
        activity: Activity?,
        mode: Int,
        mediaInfoList: MutableList<MediaInfo>,
        savePath: String,
        mediaId: Long,
        progressListener: VideoProgressListener?,
    ): VideoRecorder? {
        val isVideo = mode == 2
        if (isVideo) {
            // The first item's path is the source and the full list goes along with it, so an
            // empty list throws here.
            return MediaListVideoSaveStrategy(mediaInfoList[0].path, savePath, mediaInfoList, activity, config, isVideo, progressListener)
        }
        return null
    }
}
