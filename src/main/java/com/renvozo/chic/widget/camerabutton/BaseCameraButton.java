/*
 * Turns touches on a framed view into press, long-press and release events that drive a pluggable
 * ModePart and report to a Listener. A DOWN inside the centred touch square notifies the listener
 * and starts a 16 ms polling task on a single-thread scheduler. Once the press has lasted
 * longPressDuration, that task posts tryStartRecording or tryCancelRecording to the main thread,
 * chosen by pressMode. An UP or CANCEL stamps the debounce clock and hands the event to the mode
 * part; if polling was on, it then finishes recording. ButtonState is the mutable state shared
 * with the mode parts and the animators, and setup must run before any touch, drawing or mode call
 * because it creates state, config and the animators.
 */
package com.renvozo.chic.widget.camerabutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.chic.utils.MainThreadUtils;
import com.renvozo.chic.widget.qmui.alpha.QMUIAlphaFrameLayout;
import com.renvozo.library.util.Debug.Debug;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseCameraButton extends QMUIAlphaFrameLayout {

    /**
     * Animates 0 to 1 over 300 ms, growing the base radius and shrinking the canvas scale; both
     * its end and its cancel call onProgressAnimationEnd.
     */
    private ValueAnimator pressAnimator;
    /**
     * Animates 0 to 1 over 200 ms through onModeAnimationUpdate; both its end and its cancel
     * re-enable touch through onModeAnimationEnd.
     */
    private ValueAnimator releaseAnimator;
    /**
     * Neither part is assigned in this class. While modePart is null, every touch is consumed and
     * ignored and dispatchDraw draws only the children.
     */
    protected ModePart modePart;
    protected ModePart secondaryModePart;
    protected ButtonState state;
    protected ButtonConfig config;
    protected Listener listener;

    /**
     * Built lazily on the first touch after layout and then cached, so a later size change keeps
     * the old square.
     */
    private RectF touchRect;
    private PaintFlagsDrawFilter drawFilter;

    /**
     * Written on every DOWN by isWithinDebounce and again on each accepted UP or CANCEL, so the
     * debounce window counts from the latest of these.
     */
    private long lastTouchTime;
    private ScheduledFuture<?> longPressFuture;
    private long pressStartTime;

    /**
     * While true, the touch listener consumes every event and does nothing with it; mode animation
     * end, resetState and applyModeChange clear it.
     */
    private boolean touchDisabled = false;
    /**
     * Lets a polling run that is already executing when the future is cancelled return without
     * acting. cancelScheduledTask sets it and scheduleLongPressTask clears it.
     */
    private boolean taskCancelled = false;

    /**
     * 0 makes a long press try to start recording; any other value makes it try to cancel. setup
     * restores both of these defaults.
     */
    protected int pressMode = 0;
    protected int longPressDuration = 1000;

    /**
     * Shut down when the view is detached and recreated on the next press.
     */
    private ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1);
    /**
     * Set when a DOWN is rejected by the debounce check, so the gesture's next UP or CANCEL is
     * dropped without touching state.
     */
    private boolean skipNextUp = false;

    public interface Listener {
        boolean isActive();

        boolean isCameraOpened();

        boolean isPreviewStarted();

        boolean canStartRecording();

        boolean isRecordingEnabled();

        boolean canRecord();

        boolean canRecordVideo();

        boolean canStopRecording();

        boolean requestStartRecord();

        boolean isRecordStartedImmediately();

        void onPressDown();

        void onCancel();

        void onRecordFinish();

        void onStart();

        void onStop();

        void onLongPressEnd();
    }

    /**
     * A single instance is reused by every scheduled run, so its only state is the shared fields
     * of the enclosing button.
     */
    private final LongPressTask longPressChecker = new LongPressTask();

    private class LongPressTask implements Runnable {

        /**
         * Runs on the scheduler thread every 16 ms, starting at the press. With the default 1000
         * ms, the first run that qualifies is the one about 1008 ms after the press. The action is
         * posted to the main thread because it starts animators and touches views. The task
         * cancels itself after the threshold even when the part is inactive, so it acts at most
         * once per press.
         */
        @Override
        public void run() {
            if (taskCancelled) {
                return;
            }
            if (listener == null || !listener.isActive()) {
                return;
            }
            long pressDuration = System.currentTimeMillis() - pressStartTime;
            if (pressDuration >= longPressDuration) {
                if (modePart.isActive() && modePart.isAnimationEnabled()) {
                    Runnable action = pressMode == 0
                            ? BaseCameraButton.this::tryStartRecording
                            : BaseCameraButton.this::tryCancelRecording;
                    MainThreadUtils.runOnMainThread(action);
                }
                cancelScheduledTask();
            }
        }
    }

    public BaseCameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCameraButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void onModeAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        // Compares the two parts' mode ids; for example, ids 1 and 0 give forward true. Both parts
        // get the same fraction.
        boolean forward = modePart.getModeId() - secondaryModePart.getModeId() > 0;
        modePart.onAnimationUpdate(state.mode, fraction, forward);
        secondaryModePart.onAnimationUpdate(state.mode, fraction, forward);
        invalidate();
    }

    /**
     * Called on both end and cancel of the mode animator, so touch comes back even when the
     * animation is interrupted.
     */
    protected void onModeAnimationEnd() {
        modePart.onModeSwitch(state.mode);
        touchDisabled = false;
    }

    protected void onModeChanged(int newMode) {
        // 子类可重写处理模式变化
    }

    /**
     * Moves any part that is in a recording-related state back toward idle, then resets the shared
     * drawing and progress fields. The mode, state, isReleased and the duration limits survive
     * this. It is reached from ModePart.resetOnMainThread after a recording is stopped.
     */
    public void resetState() {
        if (modePart != null) {
            modePart.cancelIfActive();
        }
        if (secondaryModePart != null) {
            secondaryModePart.cancelIfActive();
        }
        touchDisabled = false;
        state.reset(config);
        invalidate();
    }

    /**
     * Order matters: state must exist before applyConfig and the animators use it, and the layout
     * is inflated as children of this view before the subclass hook runs. The touch listener is
     * installed only here.
     */
    public void setup(ButtonConfig buttonConfig) {
        setClickable(true);
        state = createButtonState(buttonConfig);
        config = buttonConfig;
        pressMode = 0;
        longPressDuration = 1000;
        inflate(getContext(), buttonConfig.getLayoutRes(), this);
        applyConfig(buttonConfig);
        setupTouchListener();
        initAnimators();
    }

    protected void initAnimators() {
        pressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        pressAnimator.setDuration(300L);
        pressAnimator.addUpdateListener(this::onProgressAnimationUpdate);
        pressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                onProgressAnimationEnd();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onProgressAnimationEnd();
            }
        });

        releaseAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        releaseAnimator.setDuration(200L);
        releaseAnimator.addUpdateListener(this::onModeAnimationUpdate);
        releaseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                onModeAnimationEnd();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onModeAnimationEnd();
            }
        });
    }

    /**
     * Subclass hook that runs after the layout is inflated and before touch handling and the
     * animators are set up.
     */
    protected void applyConfig(ButtonConfig buttonConfig) {
    }

    /**
     * Runs before the config field is assigned, so overrides must read the argument rather than
     * the field.
     */
    protected ButtonState createButtonState(ButtonConfig buttonConfig) {
        return new ButtonState(buttonConfig);
    }

    private void setupTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (touchDisabled) {
                    return true;
                }
                if (BaseCameraButton.this.modePart == null) {
                    return true;
                }

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // The debounce check also restamps the time. For example, with a 500 ms
                        // interval, an UP at 1000 and DOWNs at 1300 and 1700 are both rejected,
                        // because each DOWN extends the window.
                        if (BaseCameraButton.this.isWithinDebounce(BaseCameraButton.this.modePart.getDebounceInterval())) {
                            BaseCameraButton.this.skipNextUp = true;
                            // Returning false hands the DOWN to the view's own onTouchEvent.
                            // Because setup made the view clickable, the gesture's later events
                            // still reach this listener, which is why skipNextUp must swallow its
                            // UP.
                            return false;
                        } else if (BaseCameraButton.this.isTouchInside(event)) {
                            BaseCameraButton.this.dispatchPress();
                            BaseCameraButton.this.setPressed(true);
                            BaseCameraButton.this.state.isReleased = false;
                            // Polling starts only after isReleased is cleared, so onRelease sees
                            // the press as held until an UP arrives.
                            BaseCameraButton.this.scheduleLongPressTask();
                            return true;
                        } else {
                            return false;
                        }
                    case MotionEvent.ACTION_UP:
                        if (BaseCameraButton.this.skipNextUp) {
                            BaseCameraButton.this.skipNextUp = false;
                            return false;
                        }
                        BaseCameraButton.this.setPressed(false);
                        // An UP falls through into the shared release path. isReleased is set
                        // first so the mode part's onRelease can tell whether the finger has
                        // already lifted.
                        BaseCameraButton.this.state.isReleased = true;
                        // fall through
                    case MotionEvent.ACTION_CANCEL:
                        // Repeated here for a CANCEL that arrives directly rather than through the
                        // fall-through.
                        if (BaseCameraButton.this.skipNextUp) {
                            BaseCameraButton.this.skipNextUp = false;
                            return false;
                        }
                        BaseCameraButton.this.lastTouchTime = System.currentTimeMillis();
                        BaseCameraButton.this.state.isReleased = true;
                        BaseCameraButton.this.modePart.handleTouch(event);
                        // isPolling is set only when an accepted DOWN schedules the task, so a
                        // release without such a press skips finishRecording.
                        if (BaseCameraButton.this.state.isPolling) {
                            BaseCameraButton.this.state.isPolling = false;
                            BaseCameraButton.this.finishRecording();
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    /**
     * Stops and notifies only when the part is recording and elapsedTime has reached the minimum.
     * Otherwise, for example with a minimum of 1000 and an elapsed time of 800, it clears progress
     * and lets the part handle a short tap through onTouchUp. postInvalidate works from any
     * thread.
     */
    private void finishRecording() {
        cancelScheduledTask();
        if (listener == null || modePart == null) {
            return;
        }
        if (modePart.isRecordingState() && hasReachedMinDuration()) {
            stopRecordingAndNotify();
            resetProgress();
            return;
        }
        resetProgress();
        modePart.onTouchUp();
        postInvalidate();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The DOWN goes through the normal touch listener now, including the debounce check, and the
     * UP follows on the main thread after the delay.
     */
    public void simulateDelayedRelease(long delayMillis) {
        simulateTouch(MotionEvent.ACTION_DOWN);
        MainThreadUtils.runDelayed(delayMillis, this::sendTouchUp);
    }

    public void dispatchStart() {
        if (listener == null) {
            return;
        }
        listener.onStart();
    }

    public void dispatchStop() {
        if (listener == null) {
            return;
        }
        listener.onStop();
    }

    public void dispatchPress() {
        if (listener == null) {
            return;
        }
        listener.onPressDown();
    }

    protected void dispatchLongPressEnd() {
        if (listener == null) {
            return;
        }
        listener.onLongPressEnd();
    }

    /**
     * The button's reset is posted to the main thread by the mode part rather than run inline.
     */
    public void stopRecordingAndNotify() {
        if (listener != null && modePart != null) {
            listener.onRecordFinish();
            modePart.resetOnMainThread();
        }
    }

    public void dispatchCancel() {
        if (listener == null) {
            return;
        }
        listener.onCancel();
    }

    protected void updateModeProgress(float progress) {
        modePart.setProgressAlpha(progress);
    }

    /**
     * Interpolates linearly between the config values. With inset 10, maxRadius 44 and a fraction
     * of 0.5, baseRadius is 27. With pressed scale 0.575 and normal scale 1.0, targetRadius is
     * 0.575 + 0.425 × 0.5 = 0.7875.
     */
    private void onProgressAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        state.baseRadius = config.getInset() + (config.getMaxRadius() - config.getInset()) * fraction;
        state.targetRadius = config.getPressedScale() + (config.getNormalScale() - config.getPressedScale()) * (1 - fraction);
        state.animFraction = fraction;
        updateModeProgress(fraction);
        invalidate();
    }

    protected void onProgressAnimationEnd() {
        modePart.onRelease();
    }

    /**
     * Synthesises an event at the view centre and dispatches it through the whole touch pipeline.
     * The event comes from the MotionEvent pool, so it is recycled after dispatch.
     */
    public void simulateTouch(int action) {
        MotionEvent event = MotionEvent.obtain(System.currentTimeMillis(),
                System.currentTimeMillis(),
                action,
                getWidth() / 2f,
                getHeight() / 2f,
                0);
        dispatchTouchEvent(event);
        event.recycle();
    }

    public void simulateClick() {
        simulateTouch(MotionEvent.ACTION_DOWN);
        simulateTouch(MotionEvent.ACTION_UP);
    }

    private void sendTouchUp() {
        simulateTouch(MotionEvent.ACTION_UP);
    }

    /**
     * resetProgress cancels any earlier future and sets taskCancelled, so taskCancelled must be
     * cleared after it; in the reverse order the new task would see the flag and do nothing. The
     * first run has no initial delay.
     */
    private void scheduleLongPressTask() {
        resetProgress();
        Debug.n("BaseCameraButton", "scheduleTask ");
        if (scheduler.isShutdown()) {
            scheduler = new ScheduledThreadPoolExecutor(1);
        }
        taskCancelled = false;
        pressStartTime = System.currentTimeMillis();
        longPressFuture = scheduler.scheduleAtFixedRate(longPressChecker, 0, 16, TimeUnit.MILLISECONDS);
        state.isPolling = true;
    }

    /**
     * cancel(true) may interrupt a running check. The flag stops a run that has already passed the
     * cancellation point from acting.
     */
    private void cancelScheduledTask() {
        taskCancelled = true;
        if (longPressFuture != null) {
            longPressFuture.cancel(true);
        }
    }

    /**
     * Every guard must pass. When the listener allows the start, the part enters its start state,
     * the listener hears that the long press ended, and the press animation runs; its end calls
     * onRelease to settle the recording state. When the listener refuses, the part is moved to its
     * refused state through onReset.
     */
    public void tryStartRecording() {
        if (listener == null || modePart == null) {
            return;
        }
        if (!modePart.isActive()) {
            return;
        }
        if (!modePart.isReady()) {
            return;
        }
        if (!listener.canRecord()) {
            return;
        }
        if (listener.canStartRecording()) {
            modePart.onRecordingStart();
            dispatchLongPressEnd();
            pressAnimator.start();
        } else {
            modePart.onReset();
        }
    }

    /**
     * Acts only when the listener disallows stopping or video; it then reports a start and moves
     * the part to its refused state.
     */
    public void tryCancelRecording() {
        if (listener == null || modePart == null) {
            return;
        }
        if (!modePart.isActive()) {
            return;
        }
        if (!modePart.isReady()) {
            return;
        }
        if (!listener.canRecord()) {
            return;
        }
        if (!listener.canStopRecording() || !listener.canRecordVideo()) {
            dispatchStart();
            modePart.onReset();
        }
    }

    /**
     * The square is innerSize wide and centred in the view. For a 300 × 300 view with innerSize
     * 84, it spans 108 to 192 on both axes. Before layout the width is 0, the square stays null,
     * and every touch counts as outside.
     */
    private boolean isTouchInside(MotionEvent event) {
        if (touchRect == null && getWidth() > 0 && getHeight() > 0) {
            float size = config.getInnerSize();
            float left = (getWidth() - size) / 2;
            float top = (getHeight() - size) / 2;
            touchRect = new RectF(left, top, left + size, top + size);
        }
        return touchRect != null && touchRect.contains(event.getX(), event.getY());
    }

    /**
     * Synchronized, and the time is always restamped whether or not the call falls inside the
     * window.
     */
    public synchronized boolean isWithinDebounce(long debounce) {
        boolean within = System.currentTimeMillis() - lastTouchTime < debounce;
        lastTouchTime = System.currentTimeMillis();
        return within;
    }

    public void setMinimumRecordDuration(long duration) {
        state.minRecordDuration = duration;
    }

    public void setMaxRecordDuration(long duration) {
        state.maxRecordDuration = duration;
    }

    public void setProgress(long duration) {
        modePart.updateProgress(duration);
    }

    /**
     * elapsedTime only advances through setProgress while the part is recording. With the default
     * minimum of 1000, an elapsed time of 999 is false and 1000 is true.
     */
    public boolean hasReachedMinDuration() {
        return modePart != null
                && modePart.isRecordingState()
                && state.elapsedTime >= state.minRecordDuration;
    }

    /**
     * The part's background is drawn before the children and its progress after them. RingModePart
     * can save a scaled layer in drawBackground and restore it in drawProgress, so the children
     * render scaled between the two. The draw filter is created once and reused.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (drawFilter == null) {
            drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        canvas.setDrawFilter(drawFilter);
        if (modePart != null) {
            modePart.drawBackground(canvas);
            super.dispatchDraw(canvas);
            modePart.drawProgress(canvas);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * The secondary part is notified before the primary one, and touch is re-enabled afterwards.
     */
    public void applyModeChange() {
        if (secondaryModePart != null) {
            secondaryModePart.onStateChanged(state.mode);
        }
        modePart.onStateChanged(state.mode);
        touchDisabled = false;
    }

    /**
     * Does nothing when the mode is already 101. onModeChanged runs while state.mode still holds
     * the old mode, so overrides can read both the old and the new mode.
     */
    public void setPhotoMode() {
        if (state.mode == 101) {
            return;
        }
        onModeChanged(101);
        state.mode = 101;
        state.state = 1;
        applyModeChange();
    }

    public void setVideoMode() {
        if (state.mode == 102) {
            return;
        }
        onModeChanged(102);
        state.mode = 102;
        state.state = 11;
        applyModeChange();
    }

    public ModePart getCurrentModePart() {
        return modePart;
    }

    public boolean isVideoMode() {
        return modePart instanceof RingModePart;
    }

    public Listener getListener() {
        return listener;
    }

    public int getMode() {
        return state.mode;
    }

    public int getState() {
        return state.state;
    }

    /**
     * Also stops long-press polling, so every path that clears progress cancels the task as well.
     */
    public void resetProgress() {
        state.elapsedTime = 0;
        cancelScheduledTask();
    }

    /**
     * shutdownNow stops the scheduler thread; scheduleLongPressTask builds a new one on the next
     * press.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelScheduledTask();
        scheduler.shutdownNow();
        super.onDetachedFromWindow();
    }
}
