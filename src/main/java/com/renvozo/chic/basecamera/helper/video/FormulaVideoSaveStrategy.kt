/*
 * Renders a formula model offscreen into the output path. It reuses the parent's state reporting,
 * but takes the output size from the model's canvas instead of probing media. start sets that size
 * and then posts startFormula to the UI thread, which passes the model to
 * FormulaOffScreenEffectHelper. Its listener turns loop position into percent progress, turns
 * prepare and size changes into onStateChanged, and turns pause into onSegmentReady with the
 * output size.
 */
package com.renvozo.chic.basecamera.helper.video

import android.app.Activity
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.helper.FormulaOffScreenEffectHelper
import com.renvozo.chic.basecamera.helper.FormulaOffScreenPlayerListener
import com.renvozo.chic.data.bean.mediakit.MediaInfo
import com.renvozo.library.mtmediakit.utils.log.LogHelper
import com.renvozo.media.mtmvcore.formula.MTFormulaModel

class FormulaVideoSaveStrategy(
    src: String,
    dst: String,
    mediaInfoList: List<MediaInfo>,
    private val model: MTFormulaModel,
    private val activity: Activity?,
    private val chicCameraConfig: ChicCameraConfig,
    private val mirrored: Boolean,
    private val listener: VideoProgressListener?
) : MediaListVideoSaveStrategy(src, dst, mediaInfoList, activity, chicCameraConfig, mirrored, listener) {

    /**
     * super.start is not called, so no media is probed and mediaKitList stays empty. Width and
     * height come from the model's canvas, truncated to Int.
     */
    override fun start() {
        LogHelper.setLogEnabled(true)
        getOutput().width = model.canvasSizeWidth.toInt()
        getOutput().height = model.canvasSizeHeight.toInt()
        // With a null activity no render starts and no callback fires.
        activity?.runOnUiThread {
            startFormula(this)
        }
    }

    companion object {
        private fun startFormula(strategy: FormulaVideoSaveStrategy) {
            strategy.listener?.onProgress(0)
            val activity = strategy.activity ?: return
            FormulaOffScreenEffectHelper.applyFormulaOffScreen(activity, strategy.getOutputPath(), strategy.model, strategy.chicCameraConfig, strategy.mirrored, object : FormulaOffScreenPlayerListener() {
                override fun onSizeChanged(width: Int, height: Int) {
                    super.onSizeChanged(width, height)
                    strategy.notifyState(false)
                }

                override fun onLoopChanged(playTime: Long, duration: Long) {
                    // Whole percent of the loop played; for example, playTime 1500 of duration
                    // 3000 gives 50.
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
}
