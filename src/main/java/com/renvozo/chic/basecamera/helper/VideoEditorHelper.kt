/*
 * Opens videos with the media editor to read their display size and duration, and builds editor
 * parameters from a camera config. The size helpers are extensions on MTMVVideoEditor.
 * applyMediaSize goes through resolveMediaSize, which opens the file through openAndGetSize only
 * when the given width or height is not positive.
 */
package com.renvozo.chic.basecamera.helper

import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.helper.video.VideoEditorParams
import com.renvozo.chic.data.bean.mediakit.MediaInfo
import com.renvozo.library.application.BaseApplication
import com.renvozo.chic.basecamera.helper.video.VideoSize
import com.renvozo.media.tools.editor.EditRequest
import com.renvozo.media.tools.editor.MTMVVideoEditor
import com.renvozo.media.tools.editor.VideoEditorFactory

/**
 * 视频编辑辅助类
 */
object VideoEditorHelper {

    /**
     * 打开文件并将文件宽高保存在[mediaInfo]中
     */
    fun MTMVVideoEditor.applyMediaSize(mediaInfo: MediaInfo): Boolean {
        // When the size can't be resolved, the method returns false and leaves mediaInfo
        // untouched.
        val videoSize = resolveMediaSize(mediaInfo.path, mediaInfo.width, mediaInfo.height) ?: return false
        mediaInfo.width = videoSize.width
        mediaInfo.height = videoSize.height
        return true
    }

    /**
     * 解析视频宽高，优先使用外部传入值，若缺失则回退到编辑器读取
     */
    fun MTMVVideoEditor.resolveMediaSize(path: String?, width: Int, height: Int): VideoSize? =
        if (width > 0 && height > 0) VideoSize(width, height) else openAndGetSize(path)

    fun createVideoProcessor(chicCameraConfig: ChicCameraConfig): VideoEditorParams {
        val videoEditor = VideoEditorFactory.createVideoEditor(BaseApplication.getApplication())
        val editRequest = EditRequest()
        // Mirroring follows saveEnable, but supported online effects turn mirroring off and
        // rotation on.
        return VideoEditorParams(1, editRequest, videoEditor).apply {
            ratio = chicCameraConfig.previewParamsConfig.ratio.value()
            mirrored = chicCameraConfig.saveEnable
            if (chicCameraConfig.isSupportsOnlineEffects) {
                mirrored = false
                rotated = true
            }
        }
    }

    /**
     * 打开文件路径并获取视频宽高
     *
     * @return null 空表示打开失败
     */
    fun MTMVVideoEditor.openAndGetSize(path: String?): VideoSize? = if (open(path)) {
        // The editor's show width and height are read after a successful open, and the editor is
        // left open for the caller.
        VideoSize(showWidth, showHeight)
    } else {
        null
    }

    fun getVideoDuration(path: String): Long {
        val videoEditor = VideoEditorFactory.createVideoEditor(BaseApplication.getApplication())
        videoEditor.open(path)
        // The duration is converted before apply runs its block. It is therefore taken before
        // close and release and is still the value returned.
        return videoEditor.videoDuration.toLong().apply {
            videoEditor.close()
            videoEditor.release()
        }
    }
}
