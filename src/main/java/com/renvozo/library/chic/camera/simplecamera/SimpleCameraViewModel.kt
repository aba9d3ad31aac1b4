/*
 * Abstract view model that ties a camera session to observers for status, captured frames, face
 * results, orientation, touch and render data, and passes them on to registered CameraListener
 * callbacks and to the host view callback. attachFragment drives setup: it stores the facing, then
 * setServices builds the CameraOperateObserver and registers the observers on it, and only then is
 * the session attached. A still shot starts in enableRecording, which resets a frame counter. The
 * four frame callbacks cache bitmaps and frames and finish the shot through onCaptureComplete.
 * Short video goes through a SimpleVideoComponent, whose events come back through simpleCallback.
 */
package com.renvozo.library.chic.camera.simplecamera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.lifecycle.BaseViewModel
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.utils.prefs.AppPrefs
import com.renvozo.library.ai.face.FaceDetectConfigurator
import com.renvozo.library.ai.render.ImageHubProcessor
import com.renvozo.library.chic.camera.CameraSession
import com.renvozo.library.chic.camera.DefaultCameraSession
import com.renvozo.library.chic.camera.callback.CameraListener
import com.renvozo.library.chic.camera.callback.FrameDispatcher
import com.renvozo.library.chic.camera.config.CameraConfig
import com.renvozo.library.chic.camera.config.SimpleCameraConfig
import com.renvozo.library.chic.camera.config.SimpleCameraPreviewParamConfig
import com.renvozo.library.chic.camera.data.VideoRecordConfig
import com.renvozo.library.chic.camera.delegate.CameraOperateObserver
import com.renvozo.library.chic.camera.listener.AudioRecordListener
import com.renvozo.library.chic.camera.listener.CameraSettings
import com.renvozo.library.chic.camera.listener.GestureListener
import com.renvozo.library.chic.camera.listener.RecordListener
import com.renvozo.library.chic.camera.listener.VideoRecorderService
import com.renvozo.library.chic.camera.observer.BaseCameraObserver
import com.renvozo.library.chic.camera.observer.DisplayRectObserver
import com.renvozo.library.chic.camera.observer.HubActionObserver
import com.renvozo.library.chic.camera.observer.MaterialApplyObserver
import com.renvozo.library.chic.camera.observer.RelayObserver
import com.renvozo.library.chic.camera.render.DumpRender
import com.renvozo.library.chic.camera.state.MteeProcessor
import com.renvozo.library.media.camera.common.AspectRatio
import com.renvozo.library.media.camera.hub.HubComponents
import com.renvozo.library.media.camera.capture.CaptureComponent
import com.renvozo.library.media.camera.common.CaptureInfo
import com.renvozo.library.media.core.arch.capture.CaptureRequest
import com.renvozo.library.media.core.config.CameraFacing
import com.renvozo.library.media.renderarch.arch.data.frame.FrameData
import com.renvozo.library.util.Debug.Debug
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult

/**
 * 简易相机ViewModel
 * 负责相机控制、拍照/录像以及相机状态回调的分发
 */
abstract class SimpleCameraViewModel : BaseViewModel() {
    // ============================ 相机核心组件 ============================
    val cameraControlPanel: CameraSession by lazy { DefaultCameraSession() }

    /**
     * Created in initCameraController. Every register method calls it through ?., so any of them
     * run before setServices registers nothing.
     */
    private var cameraManager: CameraOperateObserver? = null

    /**
     * Read by isPreviewReady. It is false at start and after onRelease. It becomes true on
     * onResume, or 250 ms after onRestart.
     */
    private var previewStarted = false
    /**
     * Starts true. onStop reports the current value to onMirrorChanged and then clears it, so only
     * the first stop reports true.
     */
    private var previewActive = true
    /**
     * Delay in milliseconds before onRestart marks the preview as started.
     */
    private val progressIntervalMS = 250L
    /**
     * Completion needs this many frame callbacks. Each of the four frame callbacks adds one, and
     * onCaptureComplete runs once per shot, on the callback that reaches the count; later ones
     * until enableRecording resets the count do not complete the shot again.
     */
    private val captureCount = 2 // 拍照完成前需等待的帧回调数

    /**
     * Set from the camera info on each onReset. While it is null, previewSizeOrDefault falls back
     * to the configured ratio.
     */
    private var previewSize: AspectRatio? = null

    // ============================ 数据缓存 ============================
    private var originalFrame: FrameData? = null
    /**
     * Each cache holds the value from the most recent callback of its kind. They are never
     * cleared, so a callback that does not fire for a shot leaves the value from an earlier shot.
     */
    private var pictureFrame: FrameData? = null
    private var originalBitmap: Bitmap? = null
    private var pictureBitmap: Bitmap? = null
    /**
     * Overwritten by each frame callback, so onCaptureComplete gets the orientation of whichever
     * callback arrived last.
     */
    private var currentBitmapOrientation = 0
    /**
     * Reset to 0 by enableRecording and counted up by handleCaptureFrames.
     */
    private var captureFrameCount = 0
    /**
     * While true, enableRecording refuses to start a shot.
     */
    private var captureFrameLocked = false // 为true时不允许拍照

    // ============================ 数据对象初始化 ============================
    private var simpleVideoComponent: SimpleVideoComponent? = null

    /**
     * Adds the dump render listener only when the camera dump switch is on; otherwise it adds
     * nothing.
     */
    private fun handlerCameraManagerCallbacks() {
        if (AppSwitches.isCameraDumpEnabled) {
            // 每次回调时请求刷新渲染，并原样返回第三个参数
            cameraManager?.addRenderListener(DumpRender { _, _, texture, _, _, _ ->
                cameraControlPanel.operator?.cameraHub?.requestRender()
                // The texture is returned unchanged, so this listener requests a redraw without
                // altering the frame.
                texture
            })
        }
    }

    /**
     * Maps each hub status event to the matching CameraListener calls, and updates the preview
     * flags along the way.
     */
    private fun handlerCameraStatusCallback() {
        val actionCallback = object : HubActionObserver.ActionCallback() {
            override fun onReset() {
                updatePreviewSize(cameraControlPanel.operator?.cameraInfo)
                if (cameraStateCallbacks.size > 0) {
                    for (callback in cameraStateCallbacks) {
                        callback.onReady()
                    }
                }
            }

            override fun onRestart() {
                // Without a camera config the restart is ignored: no torch callback, no delayed
                // preview flag, and isFlashOn keeps its value.
                if (cameraControlPanel.cameraConfig == null) return
                for (callback in cameraStateCallbacks) callback.onTorchChanged(isFlashOn)
                // The flag is set on the main thread 250 ms later, so isPreviewReady, and
                // toggleCamera with it, still return false in that window.
                MainThreadUtils.runDelayed(progressIntervalMS) { previewStarted = true }
                // Cleared after reporting, so only the first restart reports the initial true
                // value.
                isFlashOn = false
            }

            override fun onStart() {
                viewCallback?.isAutoResume()
                for (callback in cameraStateCallbacks) callback.onPreviewStart()
            }

            override fun onStop() {
                // Listeners get the value from before this stop, because it is cleared on the next
                // line.
                for (callback in cameraStateCallbacks) callback.onMirrorChanged(previewActive)
                previewActive = false
            }

            override fun onPause() {
                for (callback in cameraStateCallbacks) callback.onCameraPaused()
            }

            override fun onResume() {
                previewStarted = true
                for (callback in cameraStateCallbacks) callback.onCameraResumed()
            }

            override fun onRelease() {
                previewStarted = false
                for (callback in cameraStateCallbacks) callback.onCameraReleased()
            }

            override fun onClose() {
                for (callback in cameraStateCallbacks) callback.onRelease()
            }
        }
        cameraManager?.addCameraStatusListener(actionCallback)
    }

    private fun registerCameraEventListeners() {
        // Each face result goes first to handleRecordEvent, which is a no-op here, and then to the
        // view callback.
        val config = FaceDetectConfigurator(object : FaceDetectConfigurator.FaceResultListener {
            override fun onFaceResult(result: MTFaceResult?) {
                handleRecordEvent(result)
                viewCallback?.onFaceResult(result)
            }
        })
        cameraManager?.addFaceComponent(config)
    }

    /**
     * Starts true. It is reported once by onRestart and then stays false.
     */
    private var isFlashOn = true

    /**
     * Updated by the orientation relay and read by imageRotation.
     */
    private var displayRotation = 0 // 0, 90, 180, 270
    private fun initActionsCameraManager(callback: CaptureComponent.CaptureListener?) {
        callback?.let {
            cameraManager?.addCameraListener(it)
        }
    }

    /**
     * Called once from each of the four frame callbacks. The shot completes on the call that makes
     * the count equal captureCount.
     */
    private fun handleCaptureFrames() {
        captureFrameCount++
        if (captureFrameCount == captureCount) {
            toggleRecording(false)
            // With a count of 2, completion fires on the second callback to arrive. Caches from
            // callbacks that have not arrived yet may still be null or hold values from an earlier
            // shot.
            onCaptureComplete(originalBitmap, pictureBitmap, originalFrame, pictureFrame, currentBitmapOrientation)
        }
    }

    private var cameraFacing: CameraFacing? = null

    /**
     * Only applies the import picture when the feature pref is on and a non-empty path is stored.
     * It needs the operator, so attachFragment calls it after attaching the session.
     */
    private fun checkPreviewPicUri() {
        if (AppPrefs.isSupportPreviewImportPic && !AppPrefs.previewImportPicPath.isNullOrEmpty()) {
            cameraControlPanel.operator?.cameraComponent?.setPreviewImportPic(AppPrefs.previewImportPicPath)
        }
    }

    /**
     * Decides whether setServices attaches a VideoRecorderService.
     */
    private fun isVideoEnabled(): Boolean {
        return cameraSettings.enabled
    }

    private fun registerPreviewFrameCallback() {
        cameraManager?.addCameraCallback(object : FrameDispatcher() {
            override fun onDataFrame(frame: FrameData?, orientation: Int, exifInfo: CaptureInfo?) {
                pictureFrame = frame
                currentBitmapOrientation = orientation
                handleCaptureFrames()
            }

            override fun onBitmapFrame(bitmap: Bitmap?, orientation: Int, exifInfo: CaptureInfo?) {
                pictureBitmap = bitmap
                currentBitmapOrientation = orientation
                // The subclass hook runs before the counter step, so it sees this bitmap even when
                // this callback completes the shot.
                handlePictureReady(bitmap, orientation)
                handleCaptureFrames()
            }

            override fun onDataCapture(frame: FrameData?, orientation: Int, exifInfo: CaptureInfo?) {
                originalFrame = frame
                currentBitmapOrientation = orientation
                handleCaptureFrames()
            }

            override fun onBitmapCapture(bitmap: Bitmap?, orientation: Int, exifInfo: CaptureInfo?) {
                originalBitmap = bitmap
                currentBitmapOrientation = orientation
                // The EXIF info is passed only to this hook; the other three callbacks drop it.
                handleOriginalPictureReady(bitmap, orientation, exifInfo)
                handleCaptureFrames()
            }
        })
    }

    /**
     * Forwards each rendered frame to the view callback, if one is present.
     */
    private fun registerRenderCallback() {
        cameraManager?.addGlStatusObserver(object : BaseCameraObserver() {
            override fun onRenderData(data: FrameData?) {
                viewCallback?.onRenderDataReady(data)
            }
        })
    }

    /**
     * Each orientation value is stored for imageRotation before the view is told, so the view can
     * read the updated rotation.
     */
    private fun registerOrientationCallback() {
        val callback = object : RelayObserver.ValueCallback() {
            override fun onValue(value: Int) {
                updateDisplayRotation(value)
                viewCallback?.onOrientationChanged(value)
            }
        }
        cameraManager?.addNodeTrigger(RelayObserver(callback))
    }

    /**
     * Only the relative rect is kept; the absolute rect is ignored.
     */
    private fun registerFocusCallback() {
        cameraManager?.addDisplayRectObserver(DisplayRectObserver(object : DisplayRectObserver.RectCallback {
            override fun onRectChanged(rect: Rect?, relative: RectF?) {
                focusArea = relative
            }
        }))
    }

    /**
     * Must run first in setServices, because every later registration goes through cameraManager.
     */
    private fun initCameraController() {
        cameraManager = CameraOperateObserver().apply {
            cameraParams = this@SimpleCameraViewModel.cameraParams
        }
        // Sets the new observer on the session, so it receives session events.
        cameraControlPanel.observer = cameraManager
        handlerCameraManagerCallbacks()
    }

    /**
     * Last relative display rect reported by the display rect observer; it is null until the first
     * report.
     */
    protected var focusArea: RectF? = null

    private fun registerTouchListener() {
        val gestureListener = GestureListener(object : GestureListener.GestureCallback() {
            override fun onTap(event: MotionEvent, points: MotionEvent): Boolean {
                // The throttle result is not read, and every tap reports false.
                BaseActivity.shouldThrottle(500L)
                return false
            }

            override fun onTouch(event: MotionEvent): Boolean {
                // Touches count as unhandled when no view callback is present.
                return viewCallback?.onTouchEventDispatch(event, false) ?: false
            }
        })
        cameraManager?.addNodeListener(gestureListener)
    }

    /**
     * Clears of AR material are reported to the view as a camera resume.
     */
    fun registerShutterCallback() {
        cameraManager?.addNodeListener(MaterialApplyObserver(object : MaterialApplyObserver.MaterialListener() {
            override fun onArCleared() {
                viewCallback?.onCameraResume()
            }
        }))
    }

    abstract fun onCameraConfigCreated(settings: CameraSettings)

    /**
     * Builds the session config from the preview ratio, applies any stored flash mode for the
     * facing, then lets the subclass adjust it.
     */
    protected open fun createPreviewConfig(): CameraSettings {
        // The cast throws if previewParamConfig is null or not a SimpleCameraPreviewParamConfig.
        val ratio = SimpleCameraConfig.orDefaultRatio((previewParamConfig as SimpleCameraPreviewParamConfig).defaultRatio)
        val settings = CameraSettings(ratio)
        // A flash mode stored on the facing settings overrides the CameraSettings default. With no
        // facing or no mode, the default stays.
        cameraFacing?.settings?.flashMode?.let { settings.flashMode = it }
        onCameraConfigCreated(settings)
        return settings
    }

    /**
     * Rotation captured when recording starts, and handed to onVideoRecordSuccess once the file is
     * saved.
     */
    private var simpleVideoRecordOrientation = 0
    /**
     * Receives video component events, logs each one only when the net environment flag is on, and
     * forwards some of them to the view.
     */
    private val simpleCallback = object : SimpleCameraEvents {

        override fun onCaptureResult(frame: Long, filterName: String) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d(TAG, "onVideoRecordProgress progress=$frame progressText=$filterName")
            }
            // Passes both values to the view's onCaptureFailed unchanged.
            viewCallback?.onCaptureFailed(frame, filterName)
        }

        override fun onPictureSaved(outputPath: String, width: Int, height: Int, duration: Long) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d(TAG, "onVideoRecordSuccess")
            }
            // Adds the rotation stored by startSimpleVideoRecording to the saved file's details.
            onVideoRecordSuccess(outputPath, width, height, simpleVideoRecordOrientation, duration)
        }

        override fun onCameraClosed() {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d(TAG, "onVideoRecordStop")
            }
        }

        override fun onCameraOpened() {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d(TAG, "onVideoRecordTooShort")
            }
            // Forwarded to the view as onCameraDestroy.
            viewCallback?.onCameraDestroy()
        }

        override fun onPreviewStarted() {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d(TAG, "onVideoRecordStart")
            }
        }

        override fun onPreviewStopped() {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d(TAG, "onVideoRecordFail")
            }
            // Forwarded to the view as onCameraPause.
            viewCallback?.onCameraPause()
        }
    }

    /**
     * Runs in setServices before the video recorder service is built, because videoRecordSource
     * and videoRecordConfig read from this component.
     */
    protected open fun createSimpleVideoComponent() {
        simpleVideoComponent = SimpleVideoComponent(VideoModeEnum.SHORT_VIDEO, cameraControlPanel, cameraParams, simpleCallback)
        simpleVideoComponent?.setSaveDir(cameraSettings.tempPath)
    }

    /**
     * 简易视频停止录制
     */
    open fun stopSimpleVideo() {
        // Does nothing when no component exists or its camera panel is not ready.
        if (simpleVideoComponent?.isCameraPanelReady() == true) {
            simpleVideoComponent?.stopRecording()
        }
    }

    /**
     * Null by default; subclasses can supply one for the video recorder service.
     */
    open val effectConfig: AudioRecordListener?
        get() = null

    /**
     * Default request: original and effect images, sound, mirroring and automatic orientation.
     * startCapture uses it.
     */
    open fun captureConfig(): CaptureRequest.Options.Builder {
        val builder = CaptureRequest.Options.Builder()
            .setCaptureOriginal(true)
            .setCaptureEffect(true)
            .setPlaySound(true)
            .setMirror(true)
            .setOrientation(CaptureRequest.Options.CaptureOrientation.AUTO)
        return builder
    }

    open fun onVideoRecordSuccess(path: String, w: Int, h: Int, record: Int, duration: Long) {}

    open fun startSimpleVideoRecording(data: VideoRecorderService.RecordParams, displayRotation: Int) {
        // Nothing is recorded before setServices creates the component.
        simpleVideoComponent ?: return
        // Stored before starting, so the success callback can report this rotation.
        simpleVideoRecordOrientation = displayRotation
        simpleVideoComponent?.startRecording(data)
    }

    /**
     * Listeners are only ever added. A listener added twice is notified twice.
     */
    private val cameraStateCallbacks = mutableListOf<CameraListener>()
    val cameraParams = MteeProcessor()

    val cameraSettings: CameraConfig
        get() {
            // Falls back to the shared CameraConfig instance when there is no view callback or it
            // has no config.
            return viewCallback?.cameraConfig ?: CameraConfig.instance
        }

    val previewSizeOrDefault: AspectRatio
        get() {
            // Returns the size reported on the last reset, or else the configured preview ratio.
            return previewSize ?: cameraSettings.previewParamConfig.ratio
        }

    open fun getCurrentZoom(): Float {
        // Returns 0 when no operator exists.
        return cameraControlPanel.operator?.previewScale ?: 0f
    }

    /**
     * Empty string when the session has no config or no flash mode.
     */
    open val flashMode: String
        get() = cameraControlPanel.cameraConfig?.flashMode ?: ""

    fun getHub(): HubComponents? {
        return cameraControlPanel.operator?.hub
    }

    protected fun handleRecordEvent(result: MTFaceResult?) {}

    /**
     * Looked up again on each read, so it can be null at any call site; all uses go through ?.
     */
    val viewCallback: CameraHost?
        get() = CameraHost.from(interfaceHelper.getImpl())

    abstract val previewParamConfig: Any?

    /**
     * 根据屏幕方向获取当前图片的旋转角度
     */
    open val imageRotation: Int
        get() {
            // Adds 90 degrees, wrapping at 360: 0 gives 90 and 270 gives 0. Any value outside the
            // four, such as 45, gives 90.
            return when (displayRotation) {
                0 -> 90
                90 -> 180
                180 -> 270
                270 -> 0
                else -> 90
            }
        }

    /**
     * Null until createSimpleVideoComponent has run.
     */
    val videoRecordConfig: VideoRecordConfig?
        get() {
            return simpleVideoComponent?.recordConfig
        }

    open val videoRecordSource: RecordListener?
        get() = simpleVideoComponent?.recordCallback

    open fun isFaceDetectSupported(): Boolean {
        // True only when an operator exists and reports the camera as available.
        return cameraControlPanel.operator?.isCameraAvailable == true
    }

    open fun isFlashSupported(): Boolean {
        // True only when an operator exists and reports that it is previewing.
        return cameraControlPanel.operator?.isPreviewing == true
    }

    open fun isPreviewReady(): Boolean {
        // Both the session's readiness and the preview flag are required; either one alone is not
        // enough.
        return cameraControlPanel.isReady() && previewStarted
    }

    /**
     * Starts a shot only when an operator exists, it reports the camera as not running, and no
     * lock is set. Otherwise it returns false and leaves the state unchanged.
     */
    open fun enableRecording(builder: CaptureRequest.Options.Builder, enabled: Boolean): Boolean {
        if (cameraControlPanel.operator == null) return false
        if (cameraControlPanel.operator?.isCameraRunning() == true) return false
        if (captureFrameLocked) return false
        toggleRecording(true)
        // Reset so this shot's four frame callbacks are counted from zero.
        captureFrameCount = 0
        // The options are built here, so changes made to the builder after this call have no
        // effect on this shot.
        cameraControlPanel.operator?.setCameraNodeEnabled(builder.build(), enabled)
        return true
    }

    open fun startCapture(enabled: Boolean): Boolean {
        return enableRecording(captureConfig(), enabled)
    }

    open fun toggleRecording(setting: Boolean) {
        // Sets the camera id to 2 when a shot starts and to 1 when handleCaptureFrames completes
        // it.
        cameraControlPanel.cameraConfig?.cameraId = if (setting) 2 else 1
    }

    fun createMediaSession(savedInstanceState: Bundle?, context: Context): ImageHubProcessor {
        // Uses getHub(), which is null until an operator exists.
        return ImageHubProcessor(savedInstanceState, context, getHub(), cameraParams)
    }

    open fun setZoom(ratio: Float) {
        cameraControlPanel.operator?.setZoom(ratio)
    }

    open fun setZoomForScaleMode(ratio: Float) {
        // The ratio is scaled by 100, so 0.5 becomes an exposure value of 50.
        cameraControlPanel.operator?.setExposureValue(ratio * 100)
    }

    open fun attachFragment(savedInstance: Bundle?, parent: Fragment, faceDetect: Int, facing: CameraFacing?, maxDetect: CaptureComponent.CaptureListener?) {
        // Stored before setServices, because createPreviewConfig reads the flash mode from it.
        cameraFacing = facing
        setServices(cameraControlPanel, parent.context, maxDetect)
        cameraControlPanel.attachFragment(savedInstance, parent, faceDetect, facing, previewParamConfig)
        checkPreviewPicUri()
    }

    /**
     * Order matters: the controller comes first, then the video component, then the session
     * config, and only then the listeners. A null host skips all setup.
     */
    open fun setServices(host: CameraSession?, context: Context?, captureCallback: CaptureComponent.CaptureListener?) {
        host ?: return
        initCameraController()
        createSimpleVideoComponent()
        // The config goes on the host before the status callbacks are registered, because
        // onRestart checks the session config.
        host.cameraConfig = createPreviewConfig()
        handlerCameraStatusCallback()
        registerPreviewFrameCallback()
        initActionsCameraManager(captureCallback)
        registerCameraEventListeners()
        if (isVideoEnabled()) {
            // Built only when video is enabled. It reads the component created above.
            cameraManager?.videoRecorderService = (VideoRecorderService(videoRecordSource, effectConfig, host, context, videoRecordConfig))
        }
        registerOrientationCallback()
        registerTouchListener()
        registerShutterCallback()
        registerFocusCallback()
        registerRenderCallback()
    }

    fun addCameraStateCallback(callback: CameraListener) {
        // No duplicate check is made; see the list rule above.
        cameraStateCallbacks.add(callback)
    }

    open fun toggleFlashMode(mode: String?, text: Boolean): Boolean {
        if (!cameraControlPanel.isReady()) return false
        cameraControlPanel.cameraConfig?.let { config ->
            val oldMode = config.flashMode
            // Without an explicit mode, the flash toggles between off and torch. A current mode of
            // off gives torch, and any other mode, such as auto, gives off.
            val newMode = mode ?: if (oldMode == "off") "torch" else "off"
            // The config, the stored facing setting and the listeners change only when the
            // operator accepts the mode. Otherwise it returns false.
            if (cameraControlPanel.operator?.setFlashMode(newMode) == true) {
                config.flashMode = newMode
                // Also written to the facing settings, so a later createPreviewConfig starts with
                // this mode.
                cameraFacing?.settings?.setFlashMode(newMode)
                if (cameraStateCallbacks.size > 0) {
                    for (callback in cameraStateCallbacks) callback.onFilterChanged(newMode, text)
                }
                return true
            }
        }
        return false
    }

    open fun toggleCamera(): Boolean {
        // Also false during the 250 ms window after onRestart, because isPreviewReady reads the
        // preview flag.
        if (!isPreviewReady()) return false
        if (cameraControlPanel.cameraConfig == null) return false
        // Stops the camera and opens it again with the other facing. Returns false while the
        // preview is not ready or no config exists.
        cameraFacing?.cameraConfig?.setFrontFacing(!isFaceDetectSupported())
        // The camera is stopped first, and then the preview is started again through the hub.
        cameraControlPanel.operator?.stopCamera()
        cameraControlPanel.operator?.cameraHub?.startPreview()
        return true
    }

    /**
     * Default hooks do nothing; subclasses override them to receive the captured images.
     */
    protected open fun onCaptureComplete(originalBitmap: Bitmap?, pictureBitmap: Bitmap?, originalFrame: FrameData?, pictureFrame: FrameData?, orientation: Int) {}
    open fun handlePictureReady(bitmap: Bitmap?, orientation: Int) {}
    open fun handleOriginalPictureReady(bitmap: Bitmap?, orientation: Int, exifInfo: CaptureInfo?) {}

    /**
     * Called on each reset with the camera info. A null value makes previewSizeOrDefault fall back
     * to the configured ratio.
     */
    protected fun updatePreviewSize(size: AspectRatio?) {
        previewSize = size
    }

    protected fun updateDisplayRotation(rotation: Int) {
        displayRotation = rotation
    }

    companion object {
        private const val TAG = "SimpleCameraViewModel"
    }
}
