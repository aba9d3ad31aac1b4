/*
 * Confirms a recorded video. The player and config come from the activity's PreviewView, which is
 * re-resolved on each access, and the config falls back to ChicCameraConfig.instance.
 */
package com.renvozo.chic.basecamera.fragment

import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.guide.PreviewView
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.video.VideoPlayManager

open class VideoConfirmFragment : BaseMediaConfirmFragment() {

    private val cameraController: PreviewView?
        get() = PreviewView.resolve(activity)

    override fun getVideoPlayManager(): VideoPlayManager? =
        cameraController?.videoPlayManager

    override fun getConfigProvider(): ChicCameraConfig =
        cameraController?.config ?: ChicCameraConfig.instance

    /**
     * Does nothing without a controller. If the subscription check returns true, an exit is
     * reported; otherwise, while the activity is alive, an enter is reported and the preview is
     * re-enabled.
     */
    override fun onJoinVipClick() {
        val controller = cameraController ?: return
        val isVip = controller.checkSubscription(createSubscribeCallback(), 9)
        if (isVip) {
            reportExit()
        }
        if (!isVip && BaseActivity.isActivityAlive(activity)) {
            reportEnter()
            cameraController?.setPreviewEnabled(true)
        }
    }

    /**
     * When isVipUser is true, discarding waits for confirmation in the retain dialog; otherwise it
     * happens at once.
     */
    override fun onBackClick() {
        if (isVipUser()) {
            showRetainDialog { _, _ ->
                discardAndExit()
            }
        } else {
            discardAndExit()
        }
    }

    private fun discardAndExit() {
        cameraController?.setPreviewEnabled(false)
        reportClick()
    }
}
