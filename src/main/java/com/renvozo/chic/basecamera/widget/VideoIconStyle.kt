/*
 * Video-mode part of the shutter button: a ring-style part with animation turned off. attach finds
 * the idle and recording video icons plus the backgrounds shared with RecordProgressStyle, and
 * starts both icons hidden. For long-press-record configs with an online config it sizes the icons
 * and chooses online or bundled images. onStateChanged shows the icon and sets state 11 in mode
 * 102 and hides it otherwise. setState swaps icons and backgrounds by isRecordingState.
 */
package com.renvozo.chic.basecamera.widget

import android.view.View
import android.widget.ImageView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.online.config.bindCaptureIcon
import com.renvozo.chic.basecamera.online.config.bindCaptureIconSize
import com.renvozo.chic.basecamera.online.config.bindRecordIcon
import com.renvozo.chic.basecamera.online.config.bindRecordIconSize
import com.renvozo.chic.widget.camerabutton.BaseCameraButton
import com.renvozo.chic.widget.camerabutton.ButtonConfig
import com.renvozo.chic.widget.camerabutton.ButtonState
import com.renvozo.chic.widget.camerabutton.RingModePart

class VideoIconStyle(private val chicCameraButtonConfig: CameraShutterButton) : RingModePart() {
    var videoIcon: ImageView? = null
        private set
    var videoRecordingIcon: ImageView? = null
        private set
    private var normalBg: ImageView? = null
    private var recordBg: ImageView? = null

    override fun isAnimationEnabled(): Boolean {
        return false
    }

    // Mode 102 is the video mode, where the video icon is shown
    override fun onStateChanged(targetMode: Int) {
        val visibility: Int
        if (targetMode == 102) {
            // Entering mode 102 sets state 11 before the icon is shown. Any other mode only sets
            // the icon GONE and leaves the state unchanged.
            setState(11)
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
        setIndicatorVisibility(visibility)
    }

    override fun setIndicatorVisibility(visibility: Int) {
        // Only the idle video icon is touched; the recording icon is left to setState.
        videoIcon?.visibility = visibility
    }

    override fun setState(newState: Int) {
        super.setState(newState)
        // These background views have the same ids RecordProgressStyle toggles, so whichever part
        // is active sets them last.
        if (isRecordingState()) {
            normalBg?.visibility = View.INVISIBLE
            videoIcon?.visibility = View.INVISIBLE
            recordBg?.visibility = View.VISIBLE
            videoRecordingIcon?.visibility = View.VISIBLE
        } else {
            normalBg?.visibility = View.VISIBLE
            videoIcon?.visibility = View.VISIBLE
            recordBg?.visibility = View.INVISIBLE
            videoRecordingIcon?.visibility = View.INVISIBLE
        }
        button.invalidate()
    }

    override fun attach(cameraButton: BaseCameraButton, cameraButtonConfig: ButtonConfig, cameraButtonParam: ButtonState) {
        super.attach(cameraButton, cameraButtonConfig, cameraButtonParam)
        videoIcon = button.findViewById<ImageView>(R.id.iv_video_icon)
        videoRecordingIcon = button.findViewById<ImageView>(R.id.iv_video_recording_icon)
        // Both icons start GONE; onStateChanged or setState makes them visible later.
        videoIcon?.visibility = View.GONE
        videoRecordingIcon?.visibility = View.GONE
        normalBg = button.findViewById<ImageView>(R.id.normal_camera_button_bg)
        recordBg = button.findViewById<ImageView>(R.id.record_camera_button_bg)
        // Without long-press recording or an online config, the icons keep the images from the
        // layout.
        if (chicCameraButtonConfig.config.isLongPressRecord) {
            val onlineCameraConfig = chicCameraButtonConfig.config.onlineConfig
            if (onlineCameraConfig != null) {
                onlineCameraConfig.bindCaptureIconSize(videoIcon)
                onlineCameraConfig.bindRecordIconSize(videoRecordingIcon)
                // Fall back to the bundled icons when the online config has no image
                if (onlineCameraConfig.camera.skinConfig.captureButton.getStringValue("video_icon_image").length == 0) {
                    videoIcon?.setImageResource(chicCameraButtonConfig.config.cameraResourceConfig.videoIcon)
                } else {
                    onlineCameraConfig.bindCaptureIcon(videoIcon)
                }
                // The recording icon uses the same empty-value fallback, reading its key from the
                // recordButton section.
                if (onlineCameraConfig.camera.skinConfig.recordButton.getStringValue("video_recording_icon_image").length == 0) {
                    videoRecordingIcon?.setImageResource(chicCameraButtonConfig.config.cameraResourceConfig.videoRecordingIcon)
                } else {
                    onlineCameraConfig.bindRecordIcon(videoRecordingIcon)
                }
            }
        }
    }
}
