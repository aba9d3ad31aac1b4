/*
 * Adds paired capture to the online bottom bar, with state kept in a HalfCcdViewModel shared
 * across the activity. Each shutter press bumps the view model counter; the counter observer
 * toggles the active mode part and preview visibility, while the result value is set INVISIBLE
 * after a first capture or cancel and VISIBLE after share, export or selecting list item 0.
 * onExportCompleted clears the first-capture mark that takePicture sets.
 */
package com.renvozo.chic.halfccd.fragment

import android.graphics.Bitmap
import android.view.View
import androidx.fragment.app.activityViewModels
import com.renvozo.chic.basecamera.guide.PreviewView
import com.renvozo.chic.halfccd.viewmodel.HalfCcdViewModel
import com.renvozo.chic.online.fragment.OnlineBottomFragment
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.prefs.GuidePrefs

class HalfCCDBottomFragment : OnlineBottomFragment() {

    private val viewModel by activityViewModels<HalfCcdViewModel>()

    override fun initView(view: View) {
        super.initView(view)
        halfCCDViewModel.counter.observe(viewLifecycleOwner) { integer ->
            onCameraModeChanged(integer)
        }
    }

    private val halfCCDViewModel: HalfCcdViewModel
        get() = viewModel

    override fun onShareCompleted(isShare: Boolean, path: String?, bmp: Bitmap?) {
        super.onShareCompleted(isShare, path, bmp)
        if (cameraViewModel.isPreviewState) {
            halfCCDViewModel.result.setValue(View.VISIBLE)
        }
    }

    fun onCancel() {
        if (cameraViewModel.isPreviewState) {
            halfCCDViewModel.result.setValue(View.INVISIBLE)
        }
    }

    /**
     * Capture runs in pairs, and each shutter press adds one to the count. Once isCountTwo holds,
     * the picture is taken and the count restarts. Before that, the first capture is marked in the
     * camera params and result is set INVISIBLE instead.
     */
    override fun takePicture() {
        halfCCDViewModel.increment()
        if (halfCCDViewModel.isCountTwo) {
            super.takePicture()
            halfCCDViewModel.reset()
        } else {
            // If the activity resolves to no PreviewView, or any link in the chain is null, the
            // mark is skipped but result still goes INVISIBLE.
            PreviewView.resolve(activity)?.cameraViewModel?.cameraParams?.markFirstCapture()
            halfCCDViewModel.result.setValue(View.INVISIBLE)
        }
    }

    private fun onCameraModeChanged(integer: Int?) {
        // The count is compared with View.VISIBLE, which is 0, so only a count of 0 activates the
        // mode part and shows the preview.
        if (integer == View.VISIBLE) {
            cameraButton?.currentModePart?.isActive = true
            cameraViewModel.previewVisibility.setValue(View.VISIBLE)
        } else {
            // Once isCountTwo holds, the mode part and preview visibility are left as they were.
            if (halfCCDViewModel.isCountTwo) {
                return
            }
            cameraButton?.currentModePart?.isActive = false
            cameraViewModel.previewVisibility.setValue(View.INVISIBLE)
        }
    }

    fun canShowCapture(): Boolean {
        // A fullscreen preview on a display that is not full screen returns false before the guide
        // preference is read.
        if (cameraConfig.previewParamsConfig.fullscreen && !DisplayUtils.isFullDisplayScreen()) {
            return false
        }
        return GuidePrefs.isVideoRecordGuideNeeded("_10016")
    }

    fun onRecordingChanged(isRecording: Boolean) {
        GuidePrefs.setVideoRecordGuideNeeded("_10016", isRecording)
    }

    fun onPauseChanged(isPause: Boolean) {
    }

    fun onItemSelected(listPosition: Int, view: View?, realPosition: Int) {
        if (listPosition == 0) {
            halfCCDViewModel.result.setValue(View.VISIBLE)
        } else {
            halfCCDViewModel.result.setValue(View.INVISIBLE)
        }
    }

    override fun onExportCompleted(isExport: Boolean, path: String?, bmp: Bitmap?) {
        // The mark is cleared before the base export handling runs, and result is shown only after
        // it returns.
        PreviewView.resolve(activity)?.cameraViewModel?.cameraParams?.clearFirstCapture()
        super.onExportCompleted(isExport, path, bmp)
        halfCCDViewModel.result.setValue(View.VISIBLE)
    }

    override fun hasValidConfig(): Boolean {
        return false
    }
}
