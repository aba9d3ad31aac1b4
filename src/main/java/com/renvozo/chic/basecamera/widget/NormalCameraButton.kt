/*
 * Camera shutter button that swaps its active mode part between a record-progress part (mode 101)
 * and a video-icon part (mode 102). Before each swap it keeps the outgoing part in
 * secondaryModePart, and it sets a matching maximum record duration. applyConfig must run first:
 * it builds and attaches both parts from the CameraShutterButton config, makes the progress part
 * the default, and sets the press timing. tryStartRecording runs a chain of checks on the listener
 * and the active part before it asks for a recording. It resets the part when the camera is not
 * ready or the request is refused.
 */
package com.renvozo.chic.basecamera.widget

import android.content.Context
import android.util.AttributeSet
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.widget.camerabutton.BaseCameraButton
import com.renvozo.chic.widget.camerabutton.ButtonConfig
import com.renvozo.library.util.Debug.Debug

class NormalCameraButton : BaseCameraButton {
    private var progressStyle: RecordProgressStyle? = null
    private var videoStyle: VideoIconStyle? = null

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    fun isVideoMode2(): Boolean {
        return getMode() == 102
    }

    // Mode 101 uses the record progress part, mode 102 the video icon part
    override fun onModeChanged(newMode: Int) {
        val duration: Long
        if (newMode != 101) {
            if (newMode != 102) {
                // Any mode other than 101 or 102 leaves the parts and the maximum duration
                // unchanged.
                return
            }
            secondaryModePart = modePart
            modePart = videoStyle
            duration = 300_000L
        } else {
            secondaryModePart = modePart
            val recordProgressStyle = progressStyle
            modePart = recordProgressStyle
            // If applyConfig has not run yet, progressStyle is null and mode 101 falls back to
            // 30049.
            duration = recordProgressStyle?.recordDuration ?: 30_049L
        }
        setMaxRecordDuration(duration)
    }

    fun startEnlargeAnimator() {
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("NormalCameraButton", "onRealStartEnlargeAnimator")
        }
        // Order matters: the active part is told recording started, then the long press is ended,
        // then the progress animation end is handled.
        modePart.onRecordingStart()
        dispatchLongPressEnd()
        onProgressAnimationEnd()
    }

    /**
     * For modes 101 and 102 this returns the same value onModeChanged passes to
     * setMaxRecordDuration, so change the two together.
     */
    fun getMaxVideoDuration(): Long {
        val mode = getMode()
        if (mode == 102) {
            return 300_000L
        }
        val recordProgressStyle = progressStyle ?: return 30_049L
        return recordProgressStyle.recordDuration
    }

    override fun applyConfig(cameraButtonConfig: ButtonConfig) {
        setChangeAlphaWhenPress(false)
        // The cast throws ClassCastException for any other ButtonConfig type.
        val cameraShutterButton = cameraButtonConfig as CameraShutterButton
        val recordProgressStyle = RecordProgressStyle(cameraShutterButton)
        progressStyle = recordProgressStyle
        // Both parts share this button and its state, but only the progress part becomes modePart
        // here; the video part waits for mode 102.
        recordProgressStyle.attach(this, cameraButtonConfig, state)
        val videoIconStyle = VideoIconStyle(cameraShutterButton)
        videoStyle = videoIconStyle
        videoIconStyle.attach(this, cameraButtonConfig, state)
        modePart = progressStyle
        // The starting maximum is the config delay, the same value
        // RecordProgressStyle.recordDuration reports.
        setMaxRecordDuration(cameraShutterButton.config.delay)
        val duration: Int
        if (cameraShutterButton.config.isSupportedOnline()) {
            // Online-supported configs use press mode 1 with duration 50; others use press mode 0
            // with duration 1000.
            pressMode = 1
            duration = 50
        } else {
            pressMode = 0
            duration = 1_000
        }
        longPressDuration = duration
        setMinimumRecordDuration(0L)
    }

    override fun tryStartRecording() {
        // With no listener or no mode part, a press does nothing.
        val cameraController = listener ?: return
        val cameraButtonPart = modePart ?: return
        if (!cameraButtonPart.isActive()) {
            return
        }
        // A closed camera or a stopped preview resets the part before giving up.
        if (!cameraController.isCameraOpened() || !cameraController.isPreviewStarted()) {
            cameraButtonPart.onReset()
            return
        }
        if (!cameraButtonPart.isReady()) {
            return
        }
        if (!cameraController.canStartRecording()) {
            return
        }
        // Only a refused start request also resets the part; failing the readiness or
        // canStartRecording checks returns without a reset.
        if (!cameraController.requestStartRecord()) {
            cameraButtonPart.onReset()
            return
        }
        val string: String
        // The remaining branches only pick which debug message to log, and only when the network
        // environment flag is on.
        if (cameraController.isRecordStartedImmediately()) {
            if (!AppSwitches.isNetEnvironmentFlag()) {
                return
            }
            string = "\u7acb\u5373\u6267\u884c\u5f55\u50cf"
        } else {
            if (!AppSwitches.isNetEnvironmentFlag()) {
                return
            }
            string = "\u672c\u6b21\u4e0d\u6267\u884c\u6216\u5ef6\u8fdf\u6267\u884c\u5f55\u50cf"
        }
        Debug.d("NormalCameraButton", string)
    }
}
