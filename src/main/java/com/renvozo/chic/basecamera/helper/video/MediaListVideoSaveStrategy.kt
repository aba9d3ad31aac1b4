/*
 * Builds one MediaKitBean per MediaInfo, each with a crop rect that matches the configured preview
 * ratio and an output size snapped to that ratio. It then renders them offscreen through
 * FormulaOffScreenEffectHelper.applyVideoEffect. start probes each media with a temporary editor
 * and fills mediaKitList and output; only after that does it post startFormula to the UI thread,
 * which reads both. Player events come back through notifyState, which sends 7 either to
 * onSegmentReady with output or to onStateChanged.
 */
package com.renvozo.chic.basecamera.helper.video

import android.app.Activity
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.helper.FormulaOffScreenEffectHelper
import com.renvozo.chic.basecamera.helper.FormulaOffScreenPlayerListener
import com.renvozo.chic.basecamera.helper.VideoEditorHelper
import com.renvozo.chic.data.bean.mediakit.MediaInfo
import com.renvozo.chic.data.bean.mediakit.MediaKitBean
import com.renvozo.chic.data.bean.mediakit.MediaOutputInfo
import com.renvozo.chic.utils.ImageScaleUtils
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.mtmediakit.utils.log.LogHelper
import com.renvozo.media.tools.editor.VideoEditorFactory

open class MediaListVideoSaveStrategy(
    src: String,
    dst: String,
    private val mediaInfoList: List<MediaInfo>,
    private val activity: Activity?,
    private val chicCameraConfig: ChicCameraConfig,
    private val mirrored: Boolean,
    private val listener: VideoProgressListener?
) : BaseVideoSaveStrategy(src, dst) {

    /**
     * Filled by start and read by startFormula through getMediaKitList, so it must be complete
     * before the render is posted.
     */
    private val mediaKitList = ArrayList<MediaKitBean>()
    private val output = VideoSize(dst)

    protected fun getMediaKitList(): List<MediaKitBean> {
        return mediaKitList
    }

    protected fun getOutput(): VideoSize {
        return output
    }

    override fun start() {
        super.start()
        LogHelper.setLogEnabled(true)
        val editor = VideoEditorFactory.createVideoEditor(BaseApplication.getApplication())
        // Cleared so that a repeated start does not stack beans from an earlier run.
        mediaKitList.clear()
        mediaInfoList.forEach {
            // If any media cannot be sized, the editor is released, onStateChanged is sent and
            // start returns with only the earlier entries in the list. startFormula is not posted
            // in that case.
            if (!with(VideoEditorHelper) { editor.applyMediaSize(it) }) {
                editor.close()
                editor.release()
                notifyState(false)
                return
            }
            // The crop rect matches the preview ratio; its fitted size feeds computeOutputSize,
            // and the rect itself is kept as clipRect.
            val bounds = ImageScaleUtils.computeCropRect(it.width, it.height, chicCameraConfig.previewParamsConfig.ratio.ratio, true, false)
            val flip = ImageScaleUtils.computeFitSize(bounds.width(), bounds.height())
            val outputSize = computeOutputSize(flip.width, flip.height, chicCameraConfig)
            mediaKitList.add(MediaKitBean(
                it,
                MediaOutputInfo(outputSize.width,
                    outputSize.height,
                    0, it.duration,
                    clipRect = bounds)))
        }
        editor.close()
        editor.release()
        // Output takes the first bean's size, so mediaInfoList must hold at least one entry.
        output.width = mediaKitList[0].mediaOutputInfo.width
        output.height = mediaKitList[0].mediaOutputInfo.height
        // Posted only after output and mediaKitList are both set.
        activity?.runOnUiThread {
            startFormula(this)
        }
    }

    /**
     * Also called by FormulaVideoSaveStrategy's listener. true sends output to onSegmentReady and
     * false sends onStateChanged, both with 7.
     */
    protected fun notifyState(success: Boolean) {
        if (success) {
            callback?.onSegmentReady(taskId, 7, output)
        } else {
            callback?.onStateChanged(taskId, 7)
        }
    }

    companion object {
        private fun startFormula(strategy: MediaListVideoSaveStrategy) {
            strategy.listener?.onProgress(0)
            val activity = strategy.activity ?: return
            FormulaOffScreenEffectHelper.applyVideoEffect(activity, strategy.getOutputPath(), strategy.getMediaKitList(),
                strategy.getOutput(), strategy.chicCameraConfig, strategy.mirrored, object : FormulaOffScreenPlayerListener() {
                    override fun onSizeChanged(width: Int, height: Int) {
                        super.onSizeChanged(width, height)
                        strategy.notifyState(false)
                    }

                    override fun onLoopChanged(playTime: Long, duration: Long) {
                        // Whole percent of the loop played; for example, playTime 750 of duration
                        // 1000 gives 75.
                        strategy.listener?.onProgress((playTime / duration.toFloat() * 100).toInt())
                    }

                    override fun onPrepared() {
                        super.onPrepared()
                        strategy.notifyState(false)
                    }

                    override fun onPause() {
                        super.onPause()
                        strategy.notifyState(true)
                    }
                })
        }

    }

    /**
     * Returns a size whose sides are the ratio's long and short sides multiplied by one shared
     * unit. Orientation follows the input: width > height gives landscape, otherwise portrait, so
     * a square input comes out portrait. Example: 1080x1440 with ratio 3:4 gives max 1440 and unit
     * 1440 / 4 / 64 = 5.625, truncated to 5, times 64 = 320, so the result is 960x1280.
     */
    protected fun computeOutputSize(width: Float, height: Float, chicCameraConfig: ChicCameraConfig): VideoSize {
        val max = maxOf(width, height)
        val aspectRatio = chicCameraConfig.previewParamsConfig.ratio
        val longSide: Float
        val shortSide: Float
        if (aspectRatio.width > aspectRatio.height) {
            longSide = aspectRatio.width.toFloat()
            shortSide = aspectRatio.height.toFloat()
        } else {
            longSide = aspectRatio.height.toFloat()
            shortSide = aspectRatio.width.toFloat()
        }
        // scale factor rounded down to a multiple of 64
        val unit = (max / longSide / 64).toInt() * 64
        // When max / longSide is below 64 the unit is 0, so both lengths come out 0.
        val shortLength = shortSide.toInt() * unit
        val longLength = longSide.toInt() * unit
        return if (width > height) {
            VideoSize(longLength, shortLength)
        } else {
            VideoSize(shortLength, longLength)
        }
    }
}
