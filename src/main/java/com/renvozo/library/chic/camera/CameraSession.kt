/*
 * Holds the observer, camera settings and delegate for one camera screen. attachFragment puts a
 * permission service on the observer, copies the camera id, facing and preview params onto it,
 * then has the subclass create the delegate and set it up with that observer. Without an observer
 * set beforehand, attachFragment creates the permission service but no delegate.
 */
package com.renvozo.library.chic.camera

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.renvozo.library.chic.camera.delegate.CameraDelegate
import com.renvozo.library.chic.camera.delegate.CameraOperateObserver
import com.renvozo.library.chic.camera.listener.CameraPermissionService
import com.renvozo.library.chic.camera.listener.CameraSettings
import com.renvozo.library.chic.camera.listener.VideoRecorderService
import com.renvozo.library.media.core.config.CameraFacing
import com.renvozo.library.media.core.config.CameraParams

abstract class CameraSession {

    var observer: CameraOperateObserver? = null
    private var controller: CameraPermissionService? = null
    var cameraConfig: CameraSettings? = null
    var operator: CameraDelegate? = null
        protected set
    val cameraParams: VideoRecorderService?
        get() = if (observer == null) {
            null
        } else {
            observer?.videoRecorderService
        }

    /**
     * True only when the camera id is 1 and a delegate exists and is not running; a null delegate
     * gives false.
     */
    fun isReady(): Boolean = cameraConfig?.cameraId == 1 && operator?.isCameraRunning() == false

    /**
     * True only when the observer's video recorder service is present and reports it is recording.
     */
    fun isSupportedFeature(): Boolean = cameraParams?.isRecording == true

    protected abstract fun createOperator(): CameraDelegate

    protected abstract fun setupOperator(
        savedInstanceState: Bundle?,
        fragment: Fragment,
        cameraOperateOberver: CameraOperateObserver
    )

    open fun attachFragment(
        savedInstanceState: Bundle?,
        fragment: Fragment,
        cameraId: Int,
        videoConfig: CameraFacing?,
        cameraParams: Any?
    ) {
        controller = CameraPermissionService(fragment.activity)
        observer?.run {
            addNodeListener(controller)
            this.cameraId = cameraId
            this.videoConfig = videoConfig
            // The untyped argument must be a CameraParams or null for this cast.
            previewConfig = cameraParams as CameraParams?
            operator = createOperator()
            setupOperator(savedInstanceState, fragment, this)
        }
    }

    protected fun getCurrentOperator(): CameraDelegate? = operator
}
