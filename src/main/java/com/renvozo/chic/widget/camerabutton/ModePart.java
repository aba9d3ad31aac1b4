/*
 * Base for the mode-specific behaviour that BaseCameraButton delegates touch, drawing and
 * recording checks to. It reads and writes the button's ButtonState directly, so a part and its
 * button always see the same state. attach must be called before anything else, because until then
 * the button, config, state and paints are null.
 */
package com.renvozo.chic.widget.camerabutton;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.renvozo.chic.utils.MainThreadUtils;

public abstract class ModePart {
    protected BaseCameraButton button;
    protected ButtonConfig config;
    protected ButtonState param;
    protected ButtonPaints paints;
    /**
     * -1 means no layer is saved; drawBackground stores the save count here for drawProgress to
     * restore.
     */
    protected int savedLayerId = -1;
    protected boolean active = false;

    public abstract int getModeId();

    public abstract int getDebounceInterval();

    public void attach(BaseCameraButton button, ButtonConfig buttonConfig, ButtonState buttonState) {
        this.button = button;
        this.config = buttonConfig;
        this.param = buttonState;
        this.paints = buttonState.paints;
    }

    public abstract boolean isReady();

    public abstract boolean isRecordingState();

    public int getState() {
        return param.state;
    }

    public void setState(int newState) {
        param.state = newState;
    }

    public abstract void onModeSwitch(int targetMode);

    public boolean isAnimationEnabled() {
        return true;
    }

    public abstract void onRelease();

    public void setProgressAlpha(float fraction) {
    }

    public abstract void onTouchUp();

    public abstract void onStateChanged(int targetMode);

    public abstract void onAnimationUpdate(int targetMode, float fraction, boolean isMovingForward);

    public void onAnimationStart() {
    }

    public abstract void onRecordingStart();

    public abstract void handleTouch(MotionEvent event);

    /**
     * Converts elapsed time into degrees of the full duration. With maxRecordDuration 60000 and
     * 15000 ms elapsed, the sweep is 90. The angle only grows, so a stale smaller update never
     * shrinks the arc, although elapsedTime is still overwritten.
     */
    public void updateProgress(long elapsedTimeMillis) {
        if (!isRecordingState()) {
            return;
        }
        param.elapsedTime = elapsedTimeMillis;
        int targetSweep = (int) (elapsedTimeMillis * 1.0f / param.maxRecordDuration * 360F);
        if (targetSweep > param.sweepAngle) {
            param.sweepAngle = targetSweep;
            button.invalidate();
        }
    }

    /**
     * Returns the canvas save count, which restoreToCount later uses to pop this layer.
     */
    public int saveLayer(Canvas canvas) {
        return canvas.saveLayer(0, 0, button.getRight(), button.getBottom(),
                null, Canvas.ALL_SAVE_FLAG);
    }

    public abstract void drawProgress(Canvas canvas);

    public abstract void drawBackground(Canvas canvas);

    /**
     * Posts the button reset to the main thread, so it can be called from a background thread.
     */
    public void resetOnMainThread() {
        MainThreadUtils.runOnMainThread(this::resetButton);
    }

    private void resetButton() {
        button.resetState();
    }

    public abstract void resetToIdle();

    public abstract void onReset();

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public abstract void cancelIfActive();

    public float getFadeThreshold() {
        return 0.3f;
    }

    /**
     * Fades linearly by distance from 0. With the default threshold of 0.3, a fraction of −0.15
     * gives 0.5, and any magnitude of 0.3 or more gives 0.
     */
    public float getFadeAlpha(float fraction) {
        float diff = Math.abs(fraction);
        float threshold = getFadeThreshold();
        return diff >= threshold ? 0f : 1f - diff / threshold;
    }
}
