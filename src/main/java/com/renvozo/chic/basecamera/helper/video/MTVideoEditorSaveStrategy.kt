/*
 * Crops and re-encodes one source video on the IO coroutine scope, using the editor and media
 * parameters from VideoEditorParams, and reports the outcome on the main thread. start checks the
 * source file and opens it so that cutVideo can compute the crop rect from its shown size. It then
 * cuts to the output path, reopens the output to read its final size, and closes and releases the
 * editor. Each of its three exit paths ends in one notifyResult call, which sends output to
 * onSegmentReady or sends onStateChanged.
 */
package com.renvozo.chic.basecamera.helper.video

import android.graphics.Rect
import android.text.TextUtils
import android.util.Size
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.DeviceLevelUtils
import com.renvozo.chic.utils.MyPro
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.io.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MTVideoEditorSaveStrategy(
    src: String,
    dst: String,
    private val videoEditorParams: VideoEditorParams
) : BaseVideoSaveStrategy(src, dst) {

    private val output = VideoSize(dst)

    override fun start() {
        super.start()
        // Progress 6 is sent synchronously, before the IO work starts.
        callback?.onProgressChanged(taskId, 6)
        CoroutineScopes.getIoScope().launch {
            val startTime = System.currentTimeMillis()
            // An empty or missing source is reported through onStateChanged without touching the
            // editor.
            if (TextUtils.isEmpty(getSourcePath()) || !FileUtils.isFileExist(getSourcePath())) {
                // 原视频不存在
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.n(TAG, "copyOriginVideo error : 原视频异常不存在")
                    Debug.i(TAG, "Video file not exist!")
                }
                withContext(Dispatchers.Main) {
                    notifyResult(false)
                }
                return@launch
            }
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.n(TAG, "saveVideo: 保存开始")
            }

            val result = CutResult()
            // cutVideo reads showWidth and showHeight, so the source must be opened first.
            if (!videoEditorParams.videoEditor.open(getSourcePath())) {
                // The editor is closed and released here because the return skips the close at the
                // end.
                videoEditorParams.videoEditor.close()
                videoEditorParams.videoEditor.release()
                withContext(Dispatchers.Main) {
                    notifyResult(false)
                }
                return@launch
            }
            // cutVideo writes the file and sets output to the scaled size. It returns false unless
            // op is 1, and in that case output is left as it was.
            result.success = cutVideo()
            // Reopening on the written file replaces the scaled size with what the editor reports;
            // if this open fails, the size from cutVideo stays.
            if (videoEditorParams.videoEditor.open(getOutputPath())) {
                output.width = videoEditorParams.videoEditor.showWidth
                output.height = videoEditorParams.videoEditor.showHeight
            }
            if (AppSwitches.isNetEnvironmentFlag()) {
                val duration = System.currentTimeMillis() - startTime
                Debug.d(TAG, "output width=" + output.width + " height=" + output.height)
                Debug.n(TAG, "use time: $duration")
                Debug.d(TAG, "裁剪视频 >>>>> save path: " + getOutputPath() + " cost: " + (System.currentTimeMillis() - startTime) + " ms")
            }
            videoEditorParams.videoEditor.close()
            videoEditorParams.videoEditor.release()
            if (!result.success) {
                Debug.i(TAG, "cutVideo failed!")
            } else {
                // Only a successful cut is handed to the media scanner.
                MyPro.scanMediaFile(getOutputPath())
            }
            withContext(Dispatchers.Main) {
                notifyResult(result.success)
            }
        }
    }

    /**
     * Shrinks the rect so its longer side fits DeviceLevelUtils.getMaxWidth, keeping the aspect
     * ratio and truncating to Int. For example, with a limit of 1280 a 1920x1080 rect becomes
     * 1280x720; a rect already within the limit passes unchanged.
     */
    private fun scaleSize(rect: Rect): Size {
        val maxWidth = DeviceLevelUtils.getMaxWidth()
        val max = if (rect.width() < rect.height()) {
            rect.height()
        } else {
            rect.width()
        }
        return if (max > maxWidth) {
            val ratio = maxWidth.toFloat() / max
            Size((rect.width() * ratio).toInt(), (rect.height() * ratio).toInt())
        } else {
            Size(rect.width(), rect.height())
        }
    }

    private fun cutVideo(): Boolean {
        // op 1 runs the crop-and-cut
        if (videoEditorParams.op == 1) {
            // The rect comes from the source's shown size, which is valid only after the open in
            // start.
            val rect = videoEditorParams.computeRect(videoEditorParams.videoEditor.showWidth, videoEditorParams.videoEditor.showHeight)
            // 设置裁剪参数
            videoEditorParams.mediaParam.setClipRegion(rect.left, rect.top, rect.width(), rect.height(), 0.0, Double.MAX_VALUE)
            // Only the output resolution is scaled; the clip region above stays in source pixels.
            val size = scaleSize(rect)
            output.width = size.width
            output.height = size.height
            // 设置目标保存路径和分辨率
            videoEditorParams.mediaParam.setOutput(getOutputPath(), size.width, size.height)
            // 可调节的帧率
            videoEditorParams.mediaParam.setFrameRate(30.0f)
            // 设置视频码率
            videoEditorParams.mediaParam.setBitrate(estimateBitrate(rect.width(), rect.height()))
            val listener = videoEditorParams.listener
            if (listener != null) {
                // Progress is forwarded only when VideoEditorParams carries a listener.
                videoEditorParams.videoEditor.setListener(VideoEditorProgressListener(listener))
            }
            return videoEditorParams.videoEditor.cutVideo(videoEditorParams.mediaParam)
        }
        return false
    }

    /**
     * Six times the pixel count of the crop rect before scaling; for example, 1080x1920 gives
     * 12,441,600.
     */
    private fun estimateBitrate(width: Int, height: Int): Long {
        return width * height * 6L
    }

    /**
     * Both branches pass 6 as their second argument. Only onSegmentReady receives output with its
     * size.
     */
    private fun notifyResult(success: Boolean) {
        if (success) {
            callback?.onSegmentReady(taskId, 6, output)
        } else {
            callback?.onStateChanged(taskId, 6)
        }
    }

    /**
     * Holds the cut outcome so it can be read after the editor has been reopened and closed.
     */
    class CutResult {
        var success = false
    }

    companion object {
        private const val TAG = "MTVideoEditorSaveStrategy"
    }
}
