package com.renvozo.chic.basecamera.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.activity.BaseConfirmActivity
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.guide.CameraFragmentView
import com.renvozo.chic.basecamera.guide.MaterialCameraView
import com.renvozo.chic.basecamera.guide.PreviewView
import com.renvozo.chic.basecamera.guide.SaveResultCallback
import com.renvozo.chic.basecamera.helper.DelayShotHelper
import com.renvozo.chic.basecamera.viewmodel.CameraStateViewModel
import com.renvozo.chic.basecamera.widget.CameraShutterButton
import com.renvozo.chic.basecamera.widget.NormalCameraButton
import com.renvozo.chic.library.baseapp.base.OnceStartFragment
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.chic.widget.camerabutton.BaseCameraButton

/**
 * Bottom bar of the camera screen: the shutter button, the album entry with the last result's
 * thumbnail, and the save progress. The preview and video fragments report their saves to it
 * through SaveResultCallback; the shutter keys reach it through updateShutterState.
 */
open class BaseBottomFragment : OnceStartFragment(), View.OnClickListener, SaveResultCallback {

    protected val cameraViewModel by activityViewModels<CameraStateViewModel>()

    protected val cameraConfig: ChicCameraConfig
        get() = MaterialCameraView.resolve(activity)?.config ?: ChicCameraConfig.instance

    protected var cameraButton: NormalCameraButton? = null
        private set
    protected var albumContainer: View? = null
        private set
    protected var albumImage: ImageView? = null
        private set
    protected var albumProgressContainer: View? = null
        private set
    protected var albumPageContainer: View? = null
        private set

    private var lastConfirmInfo: ChicConfirmInfo? = null

    protected open fun getBackgroundColor(): Int = 0

    protected open fun getBottomMargin(): Int = 0

    protected open fun getBottomOffset(): Int = 0

    protected open fun getTopPadding(): Int = 0

    /**
     * Called once the bar's views are found; subclasses look up their own views here.
     */
    protected open fun initView(view: View) {
        cameraButton = view.findViewById(R.id.camera_button)
        albumContainer = view.findViewById(R.id.album_container)
        albumImage = view.findViewById(R.id.iv_album_progress)
        albumProgressContainer = view.findViewById(R.id.album_progress_container)
        albumPageContainer = view.findViewById(R.id.album_page_container)
        albumContainer?.setOnClickListener(this)
        cameraButton?.run {
            val shutterConfig = CameraShutterButton().setConfig(cameraConfig)
            // The button's look comes from the camera's button config.
            shutterConfig.setLayoutRes(cameraConfig.cameraButtonConfig.layoutRes)
            shutterConfig.setSize(cameraConfig.cameraButtonConfig.buttonWidth)
            setup(shutterConfig)
            setListener(shutterListener)
        }
    }

    /**
     * The bar's extra controls hide with the top bar's controls.
     */
    protected open fun onVisibleChanged(visible: Boolean) {
        albumContainer?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(cameraConfig.cameraResourceConfig.bottomLayout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(getBackgroundColor())
        view.setPadding(view.paddingLeft, view.paddingTop + getTopPadding(), view.paddingRight,
            view.paddingBottom + getBottomMargin() + getBottomOffset())
        initView(view)
        // The back button's visibility: shown while the camera controls are hidden.
        cameraViewModel.shutterVisibility.observe(viewLifecycleOwner) {
            onVisibleChanged(it != View.VISIBLE)
        }
        cameraViewModel.loading.observe(viewLifecycleOwner) {
            setProgressVisible(it == true)
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.album_container) {
            BaseConfirmActivity.startConfirmActivity(activity)
        }
    }

    /**
     * A shutter key acts like a tap on the shutter button.
     */
    open fun updateShutterState(keyCode: Int) {
        onShutterClick()
    }

    open fun collapsePanel() {
        albumPageContainer?.visibility = View.GONE
    }

    open fun setProgressVisible(visible: Boolean) {
        albumProgressContainer?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Takes the picture, after the countdown set in the camera settings when there is one.
     */
    private fun capture() {
        val delay = CameraPrefs.delayCaptureTime
        val cameraView = CameraFragmentView.COMPANION.resolve(activity)
        if (delay > 0 && cameraView != null) {
            cameraViewModel.setBusy(true)
            cameraView.setFilterSelection(delay, object : DelayShotHelper.Callback {
                override fun onFinished() {
                    cameraViewModel.setBusy(false)
                    takePicture()
                }
            })
        } else {
            takePicture()
        }
    }

    protected open fun takePicture() {
        if (PreviewView.resolve(activity)?.cameraViewModel?.startCapture(true) == true) {
            setProgressVisible(true)
        }
    }

    private fun isShutterActive(): Boolean = isResumed && !cameraViewModel.isBusy

    /**
     * The shutter button's calls: a tap (onStop, or onStart where a long press is refused) takes
     * a picture; with long-press recording, the long press starts a video and the release ends it.
     */
    private val shutterListener = object : BaseCameraButton.Listener {
        override fun isActive(): Boolean = isShutterActive()

        override fun isCameraOpened(): Boolean = PreviewView.resolve(activity)?.cameraViewModel?.cameraControlPanel?.isReady() == true

        override fun isPreviewStarted(): Boolean = PreviewView.resolve(activity)?.cameraViewModel?.isPreviewReady() == true

        override fun canStartRecording(): Boolean = cameraConfig.isLongPressRecord

        override fun isRecordingEnabled(): Boolean = false

        override fun canRecord(): Boolean = isShutterActive()

        override fun canRecordVideo(): Boolean = cameraConfig.isLongPressRecord

        override fun canStopRecording(): Boolean = cameraConfig.isLongPressRecord

        // The long press starts the video at once, and the button turns to its recording state.
        override fun requestStartRecord(): Boolean {
            val viewModel = PreviewView.resolve(activity)?.previewViewModel ?: return false
            viewModel.prepareCapture(null)
            cameraButton?.startEnlargeAnimator()
            return true
        }

        override fun isRecordStartedImmediately(): Boolean = true

        override fun onPressDown() {}

        override fun onCancel() {}

        override fun onRecordFinish() {
            PreviewView.resolve(activity)?.cameraViewModel?.stopSimpleVideo()
        }

        override fun onStart() {
            onShutterClick()
        }

        override fun onStop() {
            onShutterClick()
        }

        override fun onLongPressEnd() {}
    }

    private fun onShutterClick() {
        if (isShutterActive()) {
            capture()
        }
    }

    // SaveResultCallback: the recording time, then each save's result with its thumbnail.
    override fun onProgressUpdate(duration: Long, msg: String?) {
        cameraButton?.setProgress(duration)
    }

    override fun dismissProgress() {
        setProgressVisible(false)
        cameraButton?.resetProgress()
    }

    override fun onSaveCompleted(isSuccess: Boolean, filePath: String?, confirmBitmap: Bitmap?) {
        setProgressVisible(false)
        if (isSuccess && confirmBitmap != null) {
            albumImage?.setImageBitmap(confirmBitmap)
        }
    }

    override fun onShareCompleted(isSuccess: Boolean, filePath: String?, confirmBitmap: Bitmap?) {
        onSaveCompleted(isSuccess, filePath, confirmBitmap)
    }

    override fun onExportCompleted(isSuccess: Boolean, filePath: String?, confirmBitmap: Bitmap?) {
        onSaveCompleted(isSuccess, filePath, confirmBitmap)
    }

    override fun onReset() {
        setProgressVisible(false)
        cameraButton?.resetState()
    }

    override fun showConfirmInfo(confirmInfo: ChicConfirmInfo?) {
        lastConfirmInfo = confirmInfo
    }

    override fun setDuration(duration: Long) {
        lastConfirmInfo?.duration = duration
    }
}
