/*
 * Record-progress mode part of the shutter button. attach looks up the normal and recording
 * backgrounds. For long-press-record configs it also finds the progress ring, binds online skin
 * images and builds a rotation animator that repeats without end. setState drives the visuals:
 * going from state 1 to 5 shows and spins the ring, going from 5 back to 1 cancels it, and the
 * recording state swaps the two backgrounds. onAnimationStart is the path into state 5, and only
 * for configs that support online.
 */
package com.renvozo.chic.basecamera.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.online.config.bindCaptureButton
import com.renvozo.chic.basecamera.online.config.bindRecordButton
import com.renvozo.chic.basecamera.online.config.isFlashEnabled
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.widget.camerabutton.BaseCameraButton
import com.renvozo.chic.widget.camerabutton.ButtonConfig
import com.renvozo.chic.widget.camerabutton.ButtonState
import com.renvozo.chic.widget.camerabutton.GrilleButtonState

class RecordProgressStyle(private val chicCameraButtonConfig: CameraShutterButton) : GrilleButtonState() {
    var normalBg: ImageView? = null
        private set
    var recordBg: ImageView? = null
        private set
    private var progressView: ImageView? = null
    private var animator: ValueAnimator? = null

    /**
     * The config delay is read on every access, so it follows config changes.
     */
    val recordDuration: Long
        get() = chicCameraButtonConfig.config.delay

    private fun isRecordEnabled(): Boolean {
        return chicCameraButtonConfig.config.isSupportedOnline()
    }

    /**
     * For online camera names the part is active unless an online config exists with flash
     * disabled; a null online config counts as active. Other cameras use the base rule.
     */
    override fun isActive(): Boolean {
        if (ChicCameraConfig.isOnlineCameraName(chicCameraButtonConfig.config.cameraName)) {
            val onlineCameraConfig = chicCameraButtonConfig.config.onlineConfig
            return !(onlineCameraConfig != null && !onlineCameraConfig.isFlashEnabled())
        }
        return super.isActive()
    }

    override fun attach(cameraButton: BaseCameraButton, cameraButtonConfig: ButtonConfig, cameraButtonParam: ButtonState) {
        super.attach(cameraButton, cameraButtonConfig, cameraButtonParam)
        normalBg = button.findViewById<ImageView>(R.id.normal_camera_button_bg)
        val recordBgView = button.findViewById<ImageView>(R.id.record_camera_button_bg)
        recordBg = recordBgView
        // The recording background starts hidden, and setState switches it on later.
        recordBgView?.visibility = View.INVISIBLE
        // progressView is only looked up for long-press-record configs. Otherwise it stays null,
        // no animator is built, and entering state 5 shows no ring.
        if (chicCameraButtonConfig.config.isLongPressRecord) {
            val progress = button.findViewById<ImageView>(R.id.iv_record_progress)
            progressView = progress
            progress?.visibility = View.INVISIBLE
            val onlineCameraConfig = chicCameraButtonConfig.config.onlineConfig
            if (onlineCameraConfig != null) {
                onlineCameraConfig.bindCaptureButton(normalBg)
                onlineCameraConfig.bindRecordButton(recordBg)
            }
        }
        val progress = progressView
        if (progress != null) {
            // Going from 90 to 450 degrees is one full turn that starts at 90. It repeats every
            // 1000 with a linear speed until cancelled.
            val objectAnimator = ObjectAnimator.ofFloat(progress, "rotation", 90.0f, 450.0f)
            objectAnimator.duration = 1000L
            objectAnimator.repeatCount = ValueAnimator.INFINITE
            objectAnimator.interpolator = LinearInterpolator()
            objectAnimator.addListener(RotationAnimatorListener(progress))
            animator = objectAnimator
        }
    }

    override fun onAnimationStart() {
        // Without online support the state is left alone. Returning early when the state is
        // already 5 keeps the ring from restarting.
        if (!isRecordEnabled()) {
            return
        }
        if (getState() == 5) {
            return
        }
        setState(5)
    }

    override fun setState(newState: Int) {
        // The old state is read before super.setState because the transition checks compare old
        // with new.
        val previousState = getState()
        super.setState(newState)
        // Spin the progress ring while moving into state 5, stop it when leaving back to state 1
        if (previousState == 1 && newState == 5) {
            val imageView = progressView
            if (imageView != null) {
                imageView.rotation = 90.0f
                imageView.visibility = View.VISIBLE
            }
            animator?.start()
        }
        if (previousState == 5 && newState == 1) {
            // Cancelling also fires onAnimationEnd, so the listener hides the ring and puts it
            // back to 90 degrees. Only the 5 to 1 transition cancels the spin.
            animator?.cancel()
        }
        // The backgrounds follow isRecordingState on every call, whatever the transition.
        if (isRecordingState()) {
            normalBg?.visibility = View.INVISIBLE
            recordBg?.visibility = View.VISIBLE
        } else {
            normalBg?.visibility = View.VISIBLE
            recordBg?.visibility = View.INVISIBLE
        }
        button.invalidate()
    }

    override fun resetOnMainThread() {
        // resetState is posted to the main thread because Android views may only be changed there.
        MainThreadUtils.runOnMainThread { button.resetState() }
    }

    /**
     * onAnimationStart shows the ring at 90 degrees. onAnimationEnd, which also runs after a
     * cancel, hides it and restores 90 so the next spin starts at the same angle.
     */
    class RotationAnimatorListener(private val view: ImageView) : AnimatorListenerAdapter() {

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.INVISIBLE
            view.rotation = 90.0f
        }

        override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
            view.rotation = 90.0f
            view.visibility = View.VISIBLE
        }
    }
}
