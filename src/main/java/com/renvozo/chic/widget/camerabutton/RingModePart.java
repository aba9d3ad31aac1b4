/*
 * Video-style mode part that is active from attach, counts as ready only in state 11, and treats
 * 13 and 14 as recording. A long press moves it from 11 to 12 through onRecordingStart, and the
 * press animation's end moves it to 13 or 14 depending on whether the finger has lifted. It draws
 * a filled circle and scales the children in its active states, then draws the progress arc while
 * recording. A release that comes before the minimum duration is either ignored or replayed later
 * through a synthetic UP, so recording cannot stop early.
 */
package com.renvozo.chic.widget.camerabutton;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Video button states: 11 idle, 12 about to record, 13 recording while held,
 * 14 recording after release, 15 start refused.
 */
public class RingModePart extends ModePart {

    @Override
    public int getModeId() {
        // The button compares this id with the other part's id to get the direction of the mode
        // animation.
        return 1;
    }

    @Override
    public int getDebounceInterval() {
        // A DOWN within 500 ms of the last touch stamp is rejected by the button.
        return 500;
    }

    @Override
    public void attach(BaseCameraButton button, ButtonConfig buttonConfig, ButtonState buttonState) {
        super.attach(button, buttonConfig, buttonState);
        setActive(true);
    }

    @Override
    public boolean isReady() {
        return getState() == 11;
    }

    @Override
    public boolean isRecordingState() {
        int current = getState();
        return current == 13
                || current == 14;
    }

    /**
     * Sends the UP through the button's full dispatch, so it passes the same touch listener,
     * debounce flag and finish logic as a real release.
     */
    private void dispatchSyntheticUp() {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP,
                button.getWidth() / 2,
                button.getHeight() / 2,
                0);
        button.dispatchTouchEvent(event);
        event.recycle();
    }

    @Override
    public void onModeSwitch(int targetMode) {
        setIndicatorVisibility(targetMode == 102 ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs when the press animation ends or is cancelled. The state becomes 14 if the finger has
     * already lifted and 13 otherwise. Coming from 12 also reports a cancel to the listener.
     */
    @Override
    public void onRelease() {
        int previous = param.state;
        setState(param.isReleased
                ? 14
                : 13);
        if (previous == 12) {
            button.dispatchCancel();
        }
    }

    /**
     * Handles a release that did not reach the stop path. In idle with recording enabled, it tries
     * to start recording directly; if that start is refused, the part lands in 15 and the next
     * check returns it at once to 11.
     */
    @Override
    public void onTouchUp() {
        if (isReady() && button.getListener().isRecordingEnabled()) {
            button.tryStartRecording();
        }
        if (getState() == 15) {
            setState(11);
        }
    }

    @Override
    public void onStateChanged(int targetMode) {
        // no-op
    }

    @Override
    public void onAnimationUpdate(int targetMode, float fraction, boolean isMovingForward) {
        button.getWidth();
        setIndicatorVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationStart() {
        // no-op
    }

    /**
     * Only an idle part can move to the about-to-record state.
     */
    @Override
    public void onRecordingStart() {
        if (isReady()) {
            setState(12);
        }
    }

    /**
     * An UP while held-recording before the minimum duration schedules a replayed UP for when the
     * minimum is reached. An UP after release but before the minimum is ignored. Any other UP, and
     * every CANCEL, falls through to restoring the normal scale in idle.
     */
    @Override
    public void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if (getState() == 13
                        && !button.hasReachedMinDuration()) {
                    scheduleSyntheticUp();
                    return;
                }
                if (getState() == 14
                        && !button.hasReachedMinDuration()) {
                    return;
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                return;
        }
        // Restores the unpressed scale only in idle; other states keep their current scale.
        if (getState() == 11) {
            param.targetRadius = config.getNormalScale();
            button.invalidate();
        }
    }

    /**
     * Waits exactly the remaining minimum time; with a minimum of 1000 and 400 elapsed, the UP is
     * dispatched after 600 ms.
     */
    public void scheduleSyntheticUp() {
        if (button.hasReachedMinDuration()) {
            return;
        }
        button.postDelayed(this::dispatchSyntheticUp,
                param.minRecordDuration - param.elapsedTime);
    }

    /**
     * First pops the scaled layer that drawBackground saved around the children, then draws the
     * arc from the 12 o'clock position (−90°) clockwise by sweepAngle while recording.
     */
    @Override
    public void drawProgress(Canvas canvas) {
        if (savedLayerId >= 1) {
            canvas.restoreToCount(savedLayerId);
        }
        int current = getState();
        if (current == 13
                || current == 14) {
            canvas.drawArc(paints.arcBounds, -90, param.sweepAngle, false,
                    paints.strokePaint);
        }
    }

    /**
     * savedLayerId is cleared first, so drawProgress only restores a layer saved in this same
     * frame. In idle with a scale other than 1, the circle is skipped but the layer is still saved
     * and scaled. In states 12 to 14, the circle of baseRadius is drawn before the layer. In any
     * other state nothing is drawn or saved.
     */
    @Override
    public void drawBackground(Canvas canvas) {
        savedLayerId = -1;
        int current = getState();
        int width = button.getWidth();
        int height = button.getHeight();
        boolean scaledBackground = current == 11
                && param.targetRadius != 1.0f;
        if (!scaledBackground) {
            if (current != 12 && current != 13 && current != 14) {
                return;
            }
            canvas.drawCircle(width / 2, height / 2, param.baseRadius, paints.fillPaint);
        }
        savedLayerId = saveLayer(canvas);
        canvas.scale(param.targetRadius, param.targetRadius, width / 2f, height / 2f);
    }

    @Override
    public void resetToIdle() {
        setState(11);
        setIndicatorVisibility(View.VISIBLE);
    }

    @Override
    public void onReset() {
        setState(15);
    }

    public void setIndicatorVisibility(int visibility) {
        throw new NullPointerException();
    }

    /**
     * Only the start and recording states (12, 13, 14) are sent back to idle; idle and refused are
     * left unchanged.
     */
    @Override
    public void cancelIfActive() {
        int state = getState();
        if (state == 12
                || state == 13
                || state == 14) {
            resetToIdle();
        }
    }
}
