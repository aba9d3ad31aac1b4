/*
 * Runs one camera-button mode that shows a grille icon, keeping an integer state and turning the
 * touch, release, reset and recording callbacks from ModePart into state changes and into
 * dispatchStop or dispatchCancel calls on the owning button. attach looks up the grille view;
 * until then, or if the lookup finds nothing, every visibility, alpha and translation change to it
 * is skipped. drawBackground and drawProgress share savedLayerId, so a layer saved and scaled in
 * the first is restored by the second before the progress arc is drawn.
 */
package com.renvozo.chic.widget.camerabutton

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import com.renvozo.chic.framework.R

open class GrilleButtonState : ModePart() {
    private var grilleView: View? = null

    override fun getModeId(): Int {
        return 2
    }

    override fun getDebounceInterval(): Int {
        return 0
    }

    /**
     * Goes back to state 1, the value isReady checks, and shows the grille fully opaque, undoing
     * fades left by onAnimationUpdate and drawBackground.
     */
    override fun resetToIdle() {
        state = 1
        setGrilleVisibility(View.VISIBLE)
        grilleView?.alpha = 1f
    }

    override fun attach(cameraButton: BaseCameraButton, cameraButtonConfig: ButtonConfig, cameraButtonParam: ButtonState) {
        super.attach(cameraButton, cameraButtonConfig, cameraButtonParam)
        grilleView = cameraButton.findViewById(R.id.icon_camera_grille)
        isActive = true
    }

    override fun isReady(): Boolean {
        return state == 1
    }

    override fun isRecordingState(): Boolean {
        return state == 3
    }

    override fun onReset() {
        state = 4
    }

    override fun onModeSwitch(mode: Int) {
        if (mode == 101) {
            setGrilleVisibility(View.VISIBLE)
        } else {
            setGrilleVisibility(View.GONE)
        }
    }

    fun setGrilleVisibility(visibility: Int) {
        grilleView?.visibility = visibility
    }

    /**
     * Reads the shared ButtonState's state, not this mode's own; only when that is 2 does this
     * mode move to 3, the value isRecordingState checks, and cancel.
     */
    override fun onRelease() {
        if (param.state == 2) {
            state = 3
            button.dispatchCancel()
        }
    }

    /**
     * Order matters: state 2 falls back to 1 first, so isReady then holds and dispatchStop fires;
     * state 4 is set to 1 only after the check, so it does not stop on this call.
     */
    override fun onTouchUp() {
        if (state == 2) {
            state = 1
        }
        if (isReady()) {
            button.dispatchStop()
        }
        if (state == 4) {
            state = 1
        }
    }

    override fun onStateChanged(mode: Int) {
        if (mode == 101) {
            state = 1
            setGrilleVisibility(View.VISIBLE)
            grilleView?.alpha = 1f
        } else {
            setGrilleVisibility(View.GONE)
        }
    }


    /**
     * Example with width 200 and fraction 0.25: mode 101 forward gives 0.75 and translationX 150,
     * backward gives -150; any other mode forward gives -0.25, so -50.
     */
    override fun onAnimationUpdate(mode: Int, fraction: Float, forward: Boolean) {
        var currentFraction = if (mode == 101) 1 - fraction else -fraction
        currentFraction = if (forward) currentFraction else -currentFraction
        val width = button.width
        setGrilleVisibility(View.VISIBLE)
        grilleView?.alpha = getFadeAlpha(currentFraction)
        grilleView?.translationX = currentFraction * width
    }

    override fun onRecordingStart() {
        if (isReady()) {
            state = 2
        }
    }

    /**
     * Only ACTION_CANCEL is handled; in state 1 or 4 it restores targetRadius to the config's
     * normal scale and redraws so drawBackground picks up the new radius.
     */
    override fun handleTouch(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_CANCEL -> {
                if (state == 1 || state == 4) {
                    param.targetRadius = config.getNormalScale()
                    button.invalidate()
                }
            }
        }
    }

    override fun cancelIfActive() {
        if (state == 2 || state == 3 || state == 5) {
            resetToIdle()
        }
    }

    override fun drawBackground(canvas: Canvas) {
        // Reset on every pass so drawProgress does not restore a layer id left from an earlier
        // pass.
        savedLayerId = -1
        val currentState = state
        val width = button.width
        val height = button.height
        when {
            // In state 1 the content is scaled about the center only when targetRadius differs
            // from 1f, so no layer is saved at unit scale.
            currentState == 1 && param.targetRadius != 1f -> {
                savedLayerId = saveLayer(canvas)
                canvas.scale(param.targetRadius, param.targetRadius, width / 2f, height / 2f)
            }
            // States 2 and 3 draw a filled baseRadius circle beneath before saving and scaling; in
            // state 2 the grille fades as animFraction rises, e.g. 0.3 gives alpha 0.7.
            currentState == 2
                    || currentState == 3 -> {
                val x = width / 2f
                val y = height / 2f
                canvas.drawCircle(x, y, param.baseRadius, paints.fillPaint)
                savedLayerId = saveLayer(canvas)
                canvas.scale(param.targetRadius, param.targetRadius, x, y)
                if (currentState == 2) {
                    grilleView?.alpha = 1 - param.animFraction
                }
            }
        }
    }

    override fun drawProgress(canvas: Canvas) {
        // Skips the restore when drawBackground saved nothing and left -1.
        if (savedLayerId >= 1) {
            canvas.restoreToCount(savedLayerId)
        }
        // The arc starts at -90 degrees, the top of arcBounds, and sweeps clockwise by sweepAngle.
        if (isRecordingState()) {
            canvas.drawArc(paints.arcBounds, -90f, param.sweepAngle.toFloat(), false, paints.strokePaint)
        }
    }
}
