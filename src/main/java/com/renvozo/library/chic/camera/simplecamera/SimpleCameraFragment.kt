/*
 * Base fragment for the default camera screen: a subclass supplies the layout id, facing, config,
 * view model and focus view id, and onCreate hands these to the view model. After the view is
 * created it looks up the focus view, but only when exposure is enabled, and registers itself as
 * that view's callback. Touches, exposure resets and orientation changes then go to the focus
 * view, while exposure values drive the view model's zoom. Most other camera and capture callbacks
 * are left empty for subclasses to override.
 */
package com.renvozo.library.chic.camera.simplecamera

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.renvozo.library.chic.camera.BaseCameraFragment
import com.renvozo.library.chic.camera.callback.CameraListener
import com.renvozo.library.chic.camera.config.CameraConfig
import com.renvozo.library.chic.camera.widget.CameraFocusView
import com.renvozo.library.media.camera.MTCameraLayout
import com.renvozo.library.media.camera.capture.CaptureComponent
import com.renvozo.library.media.core.config.CameraFacing
import com.renvozo.library.media.renderarch.arch.data.frame.FrameData
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult

/**
 * 默认相机的UI
 */
abstract class SimpleCameraFragment : BaseCameraFragment(), CameraHost, CameraListener, CameraFocusView.FocusCallback, CaptureComponent.CaptureListener {

    /**
     * Set only in onViewCreated when isExposureEnabled returns true and the view is found;
     * otherwise it stays null, so every use goes through a safe call.
     */
    private var focusView: CameraFocusView? = null

    abstract fun getLayoutResId(): Int
    abstract fun getRenderBridge(): CameraFacing
    abstract override fun getCameraConfig(): CameraConfig
    abstract fun getViewModel(): SimpleCameraViewModel
    abstract fun getFocusViewId(): Int

    /**
     * Returning false leaves focusView null, so touch dispatch reports false and orientation
     * updates are skipped.
     */
    open fun isExposureEnabled() = true

    protected fun initLayout(layout: MTCameraLayout) {

    }

    /**
     * Reads the preview ratio from the subclass config on every call, so it follows any change to
     * that config.
     */
    fun getCommonConfig() = getCameraConfig().previewParamConfig.ratio

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is attached before super.onCreate runs, so it is in place before the base
        // class's own creation steps.
        getViewModel().attachFragment(savedInstanceState, this, getLayoutResId(), getRenderBridge(), this)
        super.onCreate(savedInstanceState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results are forwarded only when cameraOperator exists; otherwise they are dropped.
        cameraOperator?.onPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layout = view.findViewById<MTCameraLayout>(getLayoutResId())
        if (isExposureEnabled()) {
            val view = view.findViewById<CameraFocusView>(getFocusViewId())
            focusView = view
            view?.setOnFocusCallback(this)
            // This block runs only when exposure is enabled, so this always passes true.
            focusView?.setEnableExposure(isExposureEnabled())
        }
    }

    override fun onStart() {
        super.onStart()
        // wasStarted is never cleared, so this block runs at most once per fragment instance, and
        // never when isAutoResume is set.
        if (!isAutoResume && !wasStarted) {
            // 此部分为需要在start阶段进行的操作
            wasStarted = true
        }
    }

    override fun onExposureReset() {
        focusView?.let { view ->
            view.resetExposure()
        }
    }

    override fun onCameraResume() {
        // Do nothing.
    }

    override fun onAutoFocusSuccess() {
    }

    override fun onAutoFocusFailed() {
    }

    override fun onFaceResult(result: MTFaceResult?) {
    }

    override fun onCameraStart() {
    }

    override fun onCameraStop() {
    }

    override fun onTouchEventDispatch(event: MotionEvent, isBackground: Boolean): Boolean {
        // Comparing with true turns a missing focus view into false, meaning the event is reported
        // as unhandled.
        return focusView?.onTouchEventDispatch(event, isBackground) == true
    }

    override fun onFocusStart() {
    }

    override fun onRenderDataReady(data: FrameData?) {
    }

    override fun onExposureChanged2(ec: Float) {
    }

    override fun onExposureChanged(value: Float) {
        // Exposure values from the focus view are passed on as zoom for the view model's scale
        // mode.
        getViewModel().setZoomForScaleMode(value)
    }

    override fun onOrientationChanged(orientation: Int) {
        if (isExposureEnabled()) {
            focusView?.setDisplayOrientation(orientation)
        }
    }

    private var wasStarted = false
}
