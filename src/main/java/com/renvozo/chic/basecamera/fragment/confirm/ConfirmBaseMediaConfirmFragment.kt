/*
 * Bridges the confirm screen to a VideoPreviewView found through the host activity, which supplies
 * the video play manager, while the config comes from the activity-scoped view model. Leaving runs
 * discardAndExit, which turns recording off and reports a click, either at once or, for VIP users,
 * from the retain dialog's callback. The join-VIP path runs a subscription check; success reports
 * an exit, while failure on a live activity reports an enter and turns recording back on.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import androidx.fragment.app.activityViewModels
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.fragment.BaseMediaConfirmFragment
import com.renvozo.chic.basecamera.guide.VideoPreviewView
import com.renvozo.chic.basecamera.viewmodel.BaseConfirmViewModel
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.video.VideoPlayManager

open class ConfirmBaseMediaConfirmFragment : BaseMediaConfirmFragment() {
    /**
     * Scoped to the activity, so every fragment of the same activity shares this instance and its
     * config.
     */
    protected val viewModel by activityViewModels<BaseConfirmViewModel>()

    /**
     * May return null; every caller uses a safe call, so with no preview view these steps do
     * nothing.
     */
    private fun getCameraController(): VideoPreviewView? {
        return VideoPreviewView.resolve(activity)
    }

    override fun getVideoPlayManager(): VideoPlayManager? {
        return getCameraController()?.videoPlayManager
    }

    override fun onBackClick() {
        if (isVipUser()) {
            showRetainDialog { _, _ ->
                discardAndExit()
            }
            // Without this return a VIP user would exit at once and again when the dialog callback
            // fires.
            return
        }
        discardAndExit()
    }

    private fun discardAndExit() {
        getCameraController()?.setRecordingEnabled(false)
        reportClick()
    }

    override fun getConfigProvider(): ChicCameraConfig {
        return viewModel.config
    }

    override fun onJoinVipClick() {
        VideoPreviewView.resolve(activity)?.apply {
            val result = checkSubscription(
                createSubscribeCallback(),
                9,
                getConfigProvider().isDefaultSourceMode()
            )
            if (result) {
                reportExit()
            }
            // A failed check on an activity that is no longer alive returns here, so nothing is
            // reported and recording is left as it is.
            if (!result) {
                if (!BaseActivity.isActivityAlive(activity)) {
                    return
                }
                reportEnter()
                getCameraController()?.setRecordingEnabled(true)
            }
        }
    }
}
