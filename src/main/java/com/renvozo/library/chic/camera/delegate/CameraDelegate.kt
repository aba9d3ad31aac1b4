/*
 * Wraps a single CameraHubApi built from the settings gathered in a CameraOperateObserver and
 * exposes it to a camera screen. setupCamera must run first. It builds the hub, stores it in
 * cameraHub and wires the exposure controller, the AR kernel and the body detector from the hub's
 * components. Before that, the size and zoom getters fall back to Size(0, 0) or 0.0f, the other
 * hub getters return null, and the hub commands do nothing. The lifecycle hooks only log, except
 * onResume, which restarts the preview. Detection tasks are posted to the hub's render threads,
 * and flash requests are resolved to a mode and checked against the hub.
 */
package com.renvozo.library.chic.camera.delegate

import android.app.Application
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.library.ai.init.ModelInitializer
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.chic.camera.R
import com.renvozo.library.chic.camera.config.SimpleCameraConfig
import com.renvozo.library.chic.camera.engine.CameraConfigs
import com.renvozo.library.media.camera.common.AspectRatio
import com.renvozo.library.media.camera.common.Size
import com.renvozo.library.media.camera.detector.core.camera.MTAiEngineCameraDelegate
import com.renvozo.library.media.camera.exposure.ExposureComponent
import com.renvozo.library.media.camera.hub.CameraHubApi
import com.renvozo.library.media.camera.hub.HubComponents
import com.renvozo.library.media.camera.hub.control.api.OutputConfig
import com.renvozo.library.media.camera.node.NodeObserver
import com.renvozo.library.media.camera.render.mtee.ArKernel
import com.renvozo.library.media.camera.render.ee.config.MteeConfig
import com.renvozo.library.media.camera.util.CameraUtils
import com.renvozo.library.media.camera.util.task.NamedTask
import com.renvozo.library.media.core.config.SurfaceConfig
import com.renvozo.library.media.core.arch.capture.CaptureRequest
import com.renvozo.library.util.Debug.Debug

class CameraDelegate {
    companion object CameraSupportChecker {
        /**
         * Returns true only on API 26 or later, when the hardware level that CameraUtils reports
         * is FULL or LEVEL_3, or is LIMITED on the one manufacturer matched below. Older API
         * levels return false without querying. For example, LIMITED on any other manufacturer
         * gives false.
         */
        fun isCameraLevelSupported(): Boolean {
            var match = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val cameraLevel = CameraUtils.getSupportLevel(BaseApplication.getApplication())
                if (CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL == cameraLevel ||
                    CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3 == cameraLevel
                ) {
                    match = true
                }
                // LIMITED is accepted only when Build.MANUFACTURER matches the name given here,
                // compared with case ignored.
                if (CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED == cameraLevel &&
                    "HUAWEI".equals(Build.MANUFACTURER, true)
                ) {
                    match = true
                }
                Debug.d("CameraInfo", "camera supportLevel = $cameraLevel")
            }
            return match
        }
    }

    var cameraHub: CameraHubApi? = null
    /**
     * Null until setupCamera has stored a hub, or when the hub has no environment.
     */
    val cameraInfo: AspectRatio?
        get() = cameraHub?.getEnvironment()?.getCurrentAspectRatio()

    /**
     * A size of Size(0, 0) means there is no hub or environment yet, not a real preview size.
     */
    val previewSize: Size
        get() {
            cameraHub?.getEnvironment()?.let { return it.getCurrentPreviewSize() }
            return Size(0, 0)
        }
    val previewScale: Float
        get() = cameraHub?.getEnvironment()?.getCurrentZoom() ?: 0.0f

    /**
     * Stores the controller and immediately resets its exposure to 0.0f. Passing null clears the
     * stored controller, so setExposureValue then does nothing.
     */
    fun setExposureController(exposureController: ExposureComponent?) {
        this.exposureController = exposureController
        exposureController?.setExposure(0.0f)
    }

    /**
     * Set only through setExposureController. setupCamera fills it from the hub's
     * ExposureComponent when auto flash is on.
     */
    private var exposureController: ExposureComponent? = null
    val hub: HubComponents?
        get() = cameraHub?.getConfig()

    val cameraComponent: OutputConfig?
        get() = cameraHub?.getOutputConfig()

    val scaledPreviewSize: Size
        get() {
            cameraHub?.getEnvironment()?.let { return it.getScaledPreviewSize() }
            return Size(0, 0)
        }

    fun isCameraRunning(): Boolean {
        return cameraHub == null || cameraHub?.isRecording() == true
    }

    val isPreviewing: Boolean
        get() = cameraHub?.getEnvironment()?.isFlashSupported() == true

    val isCameraAvailable: Boolean
        get() = CameraConfigs.isFrontFacing(cameraHub)

    fun setCameraNodeEnabled(node: CaptureRequest.Options?, isEnable: Boolean) {
        val cameraHub = cameraHub ?: return
        cameraHub.setCaptureOptions(node, !isEnable)
    }

    /**
     * Order matters here. Configuration is read from the observer, components and callbacks are
     * added to the builder, and then build() creates the hub. Only after that are ArKernel,
     * ExposureComponent and MTAiEngineCameraDelegate fetched, because they are looked up on the
     * built hub.
     */
    fun setupCamera(saveInstanceState: Bundle?, cameraFragment: Fragment, observer: CameraOperateObserver) {
        val application: Application = BaseApplication.getApplication()
        // SimpleCameraConfig is initialised before its EGL engine, cache and device check are read
        // below.
        SimpleCameraConfig.init(application)

        /*
         * 是否开启自动闪光灯
         */
        val autoFlash = observer.isAutoFlashEnabled
        if (true == autoFlash) {
            // The safe calls skip setting auto flash when videoConfig or its settings are null.
            observer.videoConfig?.getSettings()?.setAutoFlash(autoFlash)
        }
        val surfaceConfig = SurfaceConfig()
        val eglEngine = SimpleCameraConfig.sMTCustomLifecycleEglEngine
        val cameraHubBuilder = CameraHubApi.Builder(cameraFragment, observer.cameraId)
        cameraHubBuilder.setMonitor(observer.previewConfig)
        cameraHubBuilder.setSurfaceConfig(surfaceConfig)
        cameraHubBuilder.setHubConfig(observer.hubConfig)
        cameraHubBuilder.setPipelineConfig(observer.videoConfig)
        // When the shared EGL engine is null, setPreviewParams is not called at all.
        if (eglEngine != null) {
            cameraHubBuilder.setPreviewParams(eglEngine)
        }
        cameraHubBuilder.setResourceConfig(observer.cameraOperator)

        // All observer lists are iterated here, before build(). Anything added to the observer
        // after setupCamera does not reach this hub.
        for (component in observer.faceComponents) {
            cameraHubBuilder.addComponent(component)
        }

        val fetch = SimpleCameraConfig.cache
        // The cached object is added only when it is a NodeObserver. Any other value is ignored.
        if (fetch is NodeObserver) {
            cameraHubBuilder.addComponent(fetch)
        }
        for (glStatusObserver in observer.glStatusObservers) {
            cameraHubBuilder.addComponent(glStatusObserver)
        }

        observer.frameListeners.forEach {
            cameraHubBuilder.addCallback(it)
        }

        // A rotation of 0 skips setPreviewSize. Any other value is passed together with the focus
        // width dimension, resolved to whole pixels from resources.
        if (observer.displayRotation != 0) {
            cameraHubBuilder.setPreviewSize(
                observer.displayRotation,
                application.resources.getDimensionPixelOffset(R.dimen.medical_beauty_camera_focus_width)
            )
        }
        // The effect path and mode are fixed; only the level changes with
        // SimpleCameraConfig.isDeviceSupported().
        val configBuilder = MteeConfig.newBuilder()
        configBuilder.setPath("selfie/medical_anatta")
        configBuilder.setMode(3)
        configBuilder.setLevel(if (SimpleCameraConfig.isDeviceSupported()) 2 else 0)
        cameraHubBuilder.setRenderConfig(configBuilder)

        // build receives the saved state, which is null on a fresh start. The hub is stored in
        // cameraHub before effects are applied and components are fetched.
        val newCameraHub = cameraHubBuilder.build(saveInstanceState)
        cameraHub = newCameraHub
        newCameraHub.applyEffects(observer.renderListeners, true)

        // The ArKernel is handed over only when the observer has an MteeProcessor; without one it
        // is not passed anywhere.
        val cameraConfig = observer.cameraParams
        if (cameraConfig != null) {
            cameraConfig.setArKernel(newCameraHub.getComponent(ArKernel::class.java))
        }

        /*
         * 是否开启自动闪光灯
         */
        if (true == autoFlash) {
            // In auto flash mode the hub's ExposureComponent becomes the stored controller, and
            // this also resets its exposure to 0.0f.
            setExposureController(newCameraHub.getComponent(ExposureComponent::class.java))
        }
        // The body detector is configured on every setup, whatever the flash setting.
        ModelInitializer.configureBodyDetector(newCameraHub.getComponent(MTAiEngineCameraDelegate::class.java))
    }

    fun setZoom(value: Float) {
        cameraHub?.setZoomRatio(value)
    }

    fun stopCamera() {
        cameraHub?.stopPreview()
    }

    fun setDisplayScale(scale: Float) {
        if (scale < 1.0f) {
            cameraHub?.setExposure(scale)
        }
    }

    /**
     * Logs only when AppSwitches.isNetEnvironmentEnabled() is true. The lifecycle hooks below
     * follow the same pattern, and apart from onResume they change no state.
     */
    fun onCreate(savedInstanceState: Bundle?) {
        if (AppSwitches.isNetEnvironmentEnabled()) {
            Debug.s("CameraDelegaterImpl", this.toString() + " - onCreate cameraHub = " + cameraHub)
        }
    }

    fun onDestroy() {
        if (AppSwitches.isNetEnvironmentEnabled()) {
            Debug.s("CameraDelegaterImpl", this.toString() + " - onDestory cameraHub = " + cameraHub)
        }
    }

    fun onPause(cameraFragementIsDestory: Boolean) {
        if (AppSwitches.isNetEnvironmentEnabled()) {
            Debug.s("CameraDelegaterImpl", this.toString() + " - onPause cameraHub = " + cameraHub)
        }
    }

    fun onPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        cameraHub?.onRequestPermissionsResult(requestCode, permissions!!, grantResults!!)
    }

    /**
     * With isOnConfirmPage true only the logging happens, and the preview is left as it is.
     */
    fun onResume(isOnConfirmPage: Boolean) {
        if (AppSwitches.isNetEnvironmentEnabled()) {
            Debug.s(
                "CameraDelegaterImpl",
                this.toString() + " - onResume cameraHub = " + cameraHub + " isOnConfirmPage = " + isOnConfirmPage
            )
        }
        // Only restart the preview when the confirm page is not showing
        if (!isOnConfirmPage) {
            val cameraHub = cameraHub
            cameraHub?.startPreview()
        }
    }

    fun onSaveInstanceState(outState: Bundle?) {
        if (AppSwitches.isNetEnvironmentEnabled()) {
            Debug.s("CameraDelegaterImpl", this.toString() + " - onSaveInstanceState cameraHub = " + cameraHub)
        }
    }

    fun onStart() {
        if (AppSwitches.isNetEnvironmentEnabled()) {
            Debug.s("CameraDelegaterImpl", this.toString() + " - onStart cameraHub = " + cameraHub)
        }
    }

    fun onStop() {
        if (AppSwitches.isNetEnvironmentEnabled()) {
            Debug.s("CameraDelegaterImpl", this.toString() + " - onStop cameraHub = " + cameraHub)
        }
    }

    fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        if (AppSwitches.isNetEnvironmentEnabled()) {
            Debug.s("CameraDelegaterImpl", this.toString() + " - onViewCreated cameraHub = " + cameraHub)
        }
    }


    /**
     * The task runs on the hub's primary render thread only when that thread is running. Otherwise
     * it is silently dropped.
     */
    fun setFaceDetectCallback(callback: NamedTask?) {
        // A null callback passes the running check and is then ignored. The thread is read again
        // inside let, so the post goes to whatever thread the hub returns at that moment.
        val faceDetect = cameraHub?.getPreviewParams()?.primaryThread
        if (faceDetect == null || !faceDetect.isRunning) {
            return
        }
        callback?.let { cameraHub?.getPreviewParams()?.primaryThread?.post(it) }
    }

    /**
     * The secondary render thread takes priority. The primary one is tried only when the secondary
     * is missing or not running.
     */
    fun setDetectCallback(callback: NamedTask?) {
        // When falling back, the primary thread's own running check applies, so the task can still
        // be dropped if neither thread is running.
        val multiFaceDetect = cameraHub?.getPreviewParams()?.secondaryThread
        if (multiFaceDetect != null && multiFaceDetect.isRunning) {
            callback?.let { cameraHub?.getPreviewParams()?.secondaryThread?.post(it) }
        } else {
            setFaceDetectCallback(callback)
        }
    }

    /**
     * Does nothing until a controller is stored, which setupCamera does only in auto flash mode.
     */
    fun setExposureValue(value: Float) {
        exposureController?.setExposure(value)
    }

    /**
     * Passes false for isSystemTakePic, so the torch-to-on mapping in applyFlashMode does not
     * apply.
     */
    fun setFlashMode(flashMode: String): Boolean {
        return applyFlashMode(flashMode, false)
    }

    /**
     * Returns false when there is no hub or environment. Otherwise it returns true when the
     * environment already reports the resolved mode, and the hub's supportsFeature answer for that
     * mode in any other case.
     */
    fun applyFlashMode(flashMode: String, isSystemTakePic: Boolean): Boolean {
        var flashMode: String = flashMode
        val cameraHub = cameraHub ?: return false
        val environment = cameraHub.getEnvironment() ?: return false
        // A FLASH_MODE_ON request on a camera where isCameraAvailable holds and the DisplayUtils
        // device check is false becomes torch when torch is supported. It returns false when the
        // supported list is null or empty.
        if (isCameraAvailable && !DisplayUtils.isMeituDevice() && Camera.Parameters.FLASH_MODE_ON == flashMode) {
            val flashModes = environment.getSupportedFlashModes()
            if (flashModes == null || flashModes.size == 0) {
                return false
            }
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                flashMode = Camera.Parameters.FLASH_MODE_TORCH
            }
        }
        // Example: applyFlashMode("on", true) on such a camera with torch supported becomes torch
        // above and then on again here, while setFlashMode("on") ends as torch.
        if (isSystemTakePic && Camera.Parameters.FLASH_MODE_TORCH == flashMode) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s("CameraDelegaterImpl", "setFlash isSystemTakePic flashMode = on ")
            }
            flashMode = Camera.Parameters.FLASH_MODE_ON
        }
        // An unchanged mode returns true early, without asking the hub.
        val currentFlashMode = environment.getCurrentFlashMode()
        if (currentFlashMode != null && currentFlashMode == flashMode) {
            return true
        }
        val result = this.cameraHub!!.supportsFeature(flashMode)
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.s("CameraDelegaterImpl", "setFlash : $flashMode result : $result")
        }
        return result
    }
}
