/*
 * Draws a focus ring at the centre of the current focus area and, when exposure is enabled, a
 * draggable exposure slider beside it. On focus start the ring shrinks from 3.1x to 1x while
 * fading in, then a handler-posted step grows it to 1.33x. Success or failure schedules a hide
 * after 640 ms, or 2000 ms with exposure enabled. One ValueAnimator serves every animation,
 * reading startScale, endScale and alpha that each step sets just before starting it. Touches
 * passed to onTouchEventDispatch move exposureOffset on vertical drags and report it through
 * FocusCallback.
 */
package com.renvozo.library.chic.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.chic.utils.MainThreadUtils;
import com.renvozo.library.chic.camera.R;
import com.renvozo.library.media.camera.component.focusmanager.FocusManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.display.DimenUtils;
import com.renvozo.library.util.res.ResourceUtils;

/*
    对焦框及曝光调节指示的显示，对焦状态由 {@link FocusManager} 回调通知。
 */
public class CameraFocusView extends RelativeLayout implements FocusManager.OnAutoFocusListener, ValueAnimator.AnimatorUpdateListener {

    private static final int WHITE_COLOR = ResourceUtils.getColor(R.color.white);
    /**
     * Base ring radius; the drawn radius is this times the current animation scale, rounded.
     */
    private static final int INNER_RADIUS = DimenUtils.dpToPx(22.5F);
    /**
     * Half the slider track length: the track runs from centerY minus to centerY plus this value,
     * and an exposureOffset of ±1 puts the icon at either end.
     */
    private static final int ARROW_LENGTH = DimenUtils.dpToPx(72F);
    /**
     * Horizontal distance from the ring centre to the slider, used on the right or, near the right
     * edge, on the left.
     */
    private static final int ARROW_OFFSET = DimenUtils.dpToPx(58.5F);
    private static final int EDGE_MARGIN = DimenUtils.dpToPx(10F);

    /**
     * Radius actually drawn, rewritten on each animation frame.
     */
    private int indicatorRadius = INNER_RADIUS;
    private int focusColor = WHITE_COLOR;
    /**
     * Scale range the shared animator interpolates the radius across; equal values keep the radius
     * fixed at endScale.
     */
    private float startScale = 1.0f;
    private float endScale = 1.0f;

    /**
     * Alpha the ring paint eases toward during an animation; hideView sets 0 for a fade-out, and
     * reaching 0 clears visible.
     */
    private int alpha = 255;

    private Paint circlePaint;

    /**
     * Single animator over 0..1 whose fraction drives every ring animation; its update listener
     * stays attached while cancelAnim clears the AnimatorListeners.
     */
    private ValueAnimator valueAnimator;
    private AnimatorListenerAdapter shrinkListener;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * view; the hide timeout and the chained grow step run there.
     */
    private Handler handler = new Handler();

    /**
     * Gates all drawing in onDraw, and together with exposureEnabled decides whether the slider
     * shows and takes touches.
     */
    private boolean visible = false;
    /**
     * Only the centre of this rectangle is used for drawing.
     */
    private Rect focusRect = new Rect();

    private Bitmap exposureBitmap;
    private int bitmapHalfHeight;
    private Paint thinPaint;
    private Paint thickPaint;
    /**
     * Degrees; the slider is rotated by 360 minus this, and drags are remapped for 90, 180 and
     * 270, with any other value treated like 0.
     */
    private int displayOrientation;

    private boolean exposureEnabled = false;
    /**
     * Slider position clamped to [-1, 1]; positive is downward on the track, and the reported
     * value is its negation.
     */
    private float exposureOffset = 0;

    /**
     * Read when the hide runnable runs: true fades out, false hides at once; cancel and reset
     * clear it, scheduleHide sets it.
     */
    private boolean animate = true;

    //与时间相关的runnable
    private Runnable hideRunnable = this::onHideTimeout;

    private FocusCallback focusCallback;

    //1 表示正在调节曝光
    private int actionMode = 0;
    /**
     * Pointer position from the previous MOVE, used for per-event deltas; downX and downY hold the
     * DOWN position for the slop test.
     */
    private float lastX;
    private float lastY;

    private float downX;
    private float downY;

    //触发 ACTION_MOVE 响应时，x 和 y 移动的最小距离
    private int touchSlop;
    /**
     * Set after an unhandled event so the hide is scheduled only once per run of such events;
     * cleared by the next handled one.
     */
    private boolean touchInterrupted = false;

    /**
     * Set when any event has more than one pointer and cleared only by a single-pointer DOWN, so
     * the rest of the gesture is ignored after a second finger.
     */
    private boolean multiTouch = false;

    public CameraFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * setWillNotDraw(false) is needed for onDraw to run on a RelativeLayout; paints and animators
     * are built here so the focus callbacks and onDraw can use them from the first event.
     */
    public CameraFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(DimenUtils.dpToPxFloat(1.0f));
        circlePaint.setColor(focusColor);
        setClipChildren(false);
        initAnimators();
        initPaints();
    }

    @Override
    public void onAutoFocusStateChanged(boolean found) {
    }

    @Override
    public void onAutoFocusStart(final Rect focusArea, final boolean shouldExposure) {
        // Cancels any running animation and pending hide first, so a new focus start restarts the
        // ring at the new centre.
        MainThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                cancelAnim();
                setAutoFocusStart(focusArea);
                if (focusCallback != null) {
                    focusCallback.onFocusStart();
                }
                visible = true;
                startFocusAnim();
            }
        });
    }

    @Override
    public void onAutoFocusSuccess(final Rect targetArea) {
        // The target area is not used; only the success callback and the hide timer follow.
        MainThreadUtils.runOnMainThread(() -> onFocusSuccess());
    }

    @Override
    public void onAutoFocusCanceled() {
        Debug.d("CameraFocusView", "onAutoFocusCanceled");
        // Clearing animate makes the hide immediate instead of a fade.
        animate = false;
        MainThreadUtils.runOnMainThread(hideRunnable);
    }

    @Override
    public void onAutoFocusFailed(final Rect focusArea) {
        // Same as success apart from the failure callback.
        MainThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Debug.d("CameraFocusView", "onAutoFocusFailed : " + focusArea.top + " left : " + focusArea.left);

                if (focusCallback != null) {
                    focusCallback.onAutoFocusFailed();
                }
                scheduleHide();
            }
        });
    }

    /**
     * cancelAnim drops every AnimatorListener, so shrinkListener is re-added each time; the ring
     * starts at alpha 76 and 3.1x the base radius and eases to alpha 255 and 1x over 240 ms.
     */
    private void startFocusAnim() {
        // 当开始或者结束对焦的时候需要cancel动画
        Debug.n("CameraFocusView", "CameraFocusView.loadFocusUIAnim: ");
        cancelAnim();
        circlePaint.setAlpha(76);
        alpha = 255;
        focusColor = WHITE_COLOR;
        startScale = 3.1f;
        endScale = 1.0f;
        valueAnimator.addListener(shrinkListener);
        valueAnimator.setDuration(416 - 176);
        valueAnimator.start();

    }

    /**
     * No listener is added, so the chain ends here with the ring growing to 1.33x at full alpha
     * over 160 ms.
     */
    private void startExposureAnim() {
        //收缩动画结束后，对焦框再放大到 1.33 倍
        cancelAnim();
        alpha = 255;
        focusColor = WHITE_COLOR;
        startScale = 1.0f;
        endScale = 1.33f;
        valueAnimator.setDuration(576 - 416);
        valueAnimator.start();
        Debug.n("CameraFocusView", "CameraFocusView.mValueAnimator.start(): ");

    }

    /**
     * Negates the offset and applies the ±0.1 dead zone: an offset of -0.05 reports 0 and -0.4
     * reports 0.4.
     */
    private void notifyExposureChanged() {
        if (focusCallback != null) {
            float exposure = applyDeadZone(-exposureOffset);
            focusCallback.onExposureChanged(exposure);
        }
    }

    /**
     * Clears every pending handler message, including a posted grow step, and resets animate to
     * fade; the delayed hide is skipped while adjusting, and the UP path calls this again once
     * adjusting ends.
     */
    private void scheduleHide() {
        Debug.n("CameraFocusView", "CameraFocusView.hideFocusIndicatorView:  mActionMode = " + actionMode);
        removeHideCallbacks();
        animate = true;
        if (actionMode != 1) {
            handler.postDelayed(hideRunnable, exposureEnabled ? 2000 : 640);
        }
    }

    private void cancelAnim() {
        Debug.n("CameraFocusView", "CameraFocusView.cancelAnim: ");
        // Listeners are removed before cancel because cancel also delivers onAnimationEnd, which
        // would otherwise chain into the grow step.
        valueAnimator.removeAllListeners();
        valueAnimator.cancel();
        handler.removeCallbacks(hideRunnable);
    }

    private void removeHideCallbacks() {
        // A null token removes all callbacks and messages on this handler, not only the hide
        // runnable.
        handler.removeCallbacksAndMessages(null);
    }

    private void clampExposure() {
        exposureOffset = Math.max(-1f, exposureOffset);
        exposureOffset = Math.min(1f, exposureOffset);
    }

    private void drawExposureIndicator(Canvas canvas, int centerX, int centerY) {
        if (!isExposureVisible()) {
            return;
        }
        // The layer plus the rotation by 360 minus displayOrientation turns the slider around the
        // ring centre; restoreToCount undoes both.
        int saveCount = canvas.saveLayer(getLeft(), getTop(), getRight(), getBottom(), null);
        canvas.rotate(360 - displayOrientation, centerX, centerY);
        int xPos = centerX + ARROW_OFFSET;
        if (xPos >= getRight() - getPaddingRight() - EDGE_MARGIN) {
            //当表盘放不下的时候，放在左边
            xPos = centerX - ARROW_OFFSET;
        }
        int startYPos = centerY - ARROW_LENGTH;
        // The icon's centre sits ARROW_LENGTH times the dead-zoned offset below centerY: with
        // ARROW_LENGTH 200 px and offset 0.5 it is 100 px below.
        float yPos = (float) (startYPos + ARROW_LENGTH + ARROW_LENGTH * applyDeadZone(exposureOffset) - bitmapHalfHeight);
        // The upper track runs from its top to the icon's top and the lower from the icon's bottom
        // to centerY plus ARROW_LENGTH; each is drawn only when non-empty, the thick stroke first
        // and the thin white stroke over it.
        if (startYPos < yPos) {
            canvas.drawLine(xPos, startYPos, xPos, yPos, thickPaint);
            canvas.drawLine(xPos, startYPos, xPos, yPos, thinPaint);
        }
        // bitmapHalfHeight also centres the icon horizontally on the track.
        canvas.drawBitmap(exposureBitmap, xPos - bitmapHalfHeight, yPos, null);
        float lowerStartYPos = yPos + bitmapHalfHeight * 2;
        int lowerEndYPos = (int) (centerY + ARROW_LENGTH);
        if (lowerStartYPos < lowerEndYPos) {
            canvas.drawLine(xPos, lowerStartYPos, xPos, lowerEndYPos, thickPaint);
            canvas.drawLine(xPos, lowerStartYPos, xPos, lowerEndYPos, thinPaint);
        }
        canvas.restoreToCount(saveCount);

    }

    private float applyDeadZone(float exposure) {
        // Shared by drawing and reporting, so small offsets both snap the icon to centre and
        // report 0.
        return Math.abs(exposure) < 0.1f ? 0f : exposure;
    }

    private void setAutoFocusStart(Rect rect) {
        focusRect.set(rect);
    }

    private void onFocusSuccess() {
        Debug.d("CameraFocusView", "onAutoFocusSuccess");
        if (focusCallback != null) {
            focusCallback.onAutoFocusSuccess();
        }
        scheduleHide();
    }

    /**
     * 是否可见
     */
    private boolean isExposureVisible() {
        return visible && exposureEnabled;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float currentFraction = animation.getAnimatedFraction();
        // Eases from the paint's current alpha rather than a fixed start, so each frame closes
        // part of the remaining gap: from 76 toward 255 at fraction 0.1 it gives (int)(76 + 17.9 +
        // 0.5) = 94, and fraction 1 lands exactly on the target.
        int alpha = (int) (circlePaint.getAlpha() + (this.alpha - circlePaint.getAlpha()) * currentFraction + 0.5F);
        // A finished fade-out turns drawing off.
        if (alpha == 0) {
            visible = false;
        }
        circlePaint.setAlpha(alpha);
        if (endScale != startScale) {
            //动画过程中的半径
            float scaleValue = startScale + (endScale - startScale) * currentFraction;
            // With INNER_RADIUS 45 px, scaling 3.1 to 1 at fraction 0.5 gives scale 2.05 and
            // radius (int)(92.25 + 0.5) = 92 px.
            indicatorRadius = (int) (INNER_RADIUS * scaleValue + 0.5F);
        } else {
            //起止缩放相同时的半径
            indicatorRadius = (int) (INNER_RADIUS * endScale + 0.5F);
        }
        postInvalidate();
    }

    public void setOnFocusCallback(FocusCallback focusCallback) {
        this.focusCallback = focusCallback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!visible) {
            return;
        }
        int centerX = focusRect.centerX();
        int centerY = focusRect.centerY();
        canvas.drawCircle(centerX, centerY, indicatorRadius, circlePaint);
        drawExposureIndicator(canvas, centerX, centerY);
    }

    private void onHideTimeout() {
        // Reads animate when the runnable fires, not when it was posted.
        hideView(animate);
    }

    private void initAnimators() {
        // The int values are never read; only the animated fraction is used.
        valueAnimator = ValueAnimator.ofInt(0, 1);
        valueAnimator.addUpdateListener(this);
        shrinkListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Debug.s("CameraFocusView", "mShrinkListener.onAnimationEnd: ");
                super.onAnimationEnd(animation);
                // The grow step is posted, so a scheduleHide or hideView that clears the handler
                // before it runs drops it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startExposureAnim();
                    }
                });
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPaints() {
        //曝光坐标
        exposureBitmap = ((BitmapDrawable) ResourceUtils.getDrawable(R.drawable.selfie_camera_exposure_ic)).getBitmap();
        bitmapHalfHeight = exposureBitmap.getHeight() / 2;
        //坐标笔
        thinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thinPaint.setStyle(Paint.Style.STROKE);
        thinPaint.setStrokeCap(Paint.Cap.ROUND);
        thinPaint.setStrokeWidth(DimenUtils.dpToPxFloat(1f));
        thinPaint.setColor(focusColor);
        //竖线粗笔
        thickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thickPaint.setStyle(Paint.Style.STROKE);
        thickPaint.setStrokeCap(Paint.Cap.ROUND);
        thickPaint.setStrokeWidth(DimenUtils.dpToPxFloat(2f));
        thickPaint.setColor(ResourceUtils.getColor(R.color.black_30));

        // System touch slop in pixels, the distance a drag must cover along the slider before
        // adjusting starts.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Affects whether the slider is drawn and handles touches, and the hide delay.
     */
    public void setEnableExposure(boolean enable) {
        exposureEnabled = enable;
    }

    /**
     * Does nothing when exposure is disabled; otherwise zeroes the offset, hides at once, redraws
     * and reports 0.
     */
    public void resetExposure() {
        if (!exposureEnabled) {
            return;
        }
        exposureOffset = 0f;
        animate = false;
        MainThreadUtils.runOnMainThread(hideRunnable);
        postInvalidate();
        notifyExposureChanged();
    }

    public void setDisplayOrientation(final int orientation) {
        displayOrientation = orientation;
        postInvalidate();
    }

    /**
     * Every new single-pointer DOWN resets exposure to 0 and reports it, even when the slider is
     * hidden. Touches are handled only while the slider is visible, isProtect is false and no
     * second pointer was seen; the return value is true only while an exposure drag is in
     * progress.
     */
    public boolean onTouchEventDispatch(MotionEvent event, boolean isProtect) {
        if (event.getPointerCount() > 1) {
            multiTouch = true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            multiTouch = false;
            exposureOffset = 0;
            notifyExposureChanged();
        }
        if (isExposureVisible() && !isProtect && !multiTouch) {
            touchInterrupted = false;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                        Debug.n("CameraFocusView", "onTouchEventDispatch: down");
                    }
                    downX = event.getX();
                    downY = event.getY();
                    lastX = downX;
                    lastY = downY;
                    actionMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveYDis = event.getY() - lastY;
                    float yDis = Math.abs(event.getY() - downY);
                    float xDis = Math.abs(event.getX() - downX);
                    //按屏幕方向换算成指示条方向上的位移
                    if (displayOrientation == 90) {
                        // At 90 the X delta drives the slider, at 180 the Y delta is negated, and
                        // at 270 the X delta is negated.
                        moveYDis = event.getX() - lastX;
                        yDis = Math.abs(event.getX() - downX);
                        xDis = Math.abs(event.getY() - downY);
                    } else if (displayOrientation == 180) {
                        moveYDis = -(event.getY() - lastY);
                        yDis = Math.abs(event.getY() - downY);
                        xDis = Math.abs(event.getX() - downX);
                    } else if (displayOrientation == 270) {
                        moveYDis = -(event.getX() - lastX);
                        yDis = Math.abs(event.getX() - downX);
                        xDis = Math.abs(event.getY() - downY);
                    }
                    // Adjusting starts once travel along the slider axis exceeds touchSlop and is
                    // not less than the cross-axis travel, and it then stops any pending hide.
                    if (actionMode == 0 && yDis > touchSlop && yDis >= xDis) {
                        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                            Debug.d("CameraFocusView", "onTouchEventDispatch: move 垂直方向位移大于横向时，进入调整状态");
                        }
                        actionMode = 1;
                        removeHideCallbacks();
                    }
                    if (actionMode == 1) {
                        // Two pixels of drag move the icon one pixel: with ARROW_LENGTH 200 px, a
                        // 60 px downward drag at orientation 0 adds 0.15, moving the icon 30 px
                        // down and reporting -0.15.
                        exposureOffset += moveYDis / (ARROW_LENGTH * 2f);
                        clampExposure();
                        notifyExposureChanged();
                        postInvalidate();
                    }
                    if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                        Debug.d("CameraFocusView", "onTouchEventDispatch: move " + " moveYDis = " + moveYDis + " mActionMode=" + actionMode);
                    }

                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                        Debug.n("CameraFocusView", "onTouchEventDispatch: up or cancel  mActionMode = " + actionMode);
                    }
                    // Ending a drag restarts the hide timer.
                    if (actionMode == 1) {
                        actionMode = 0;
                        scheduleHide();
                    }
                    break;
            }
            return actionMode == 1;
        } else {
            // Unhandled touches end any adjustment, and the hide is scheduled only on the first of
            // a run of them.
            actionMode = 0;
            if (!touchInterrupted) {
                scheduleHide();
            }
            touchInterrupted = true;
            return false;
        }
    }

    public void hideView(boolean animate) {
        Debug.n("CameraFocusView", "CameraFocusView.hideView:  mActionMode = " + actionMode);
        // No-op during an exposure drag.
        if (actionMode == 1) {
            return;
        }
        cancelAnim();
        handler.removeCallbacksAndMessages(null);
        // The fade keeps the radius at endScale and runs 160 ms; onAnimationUpdate clears visible
        // when alpha reaches 0.
        if (animate) {
            alpha = 0;
            startScale = endScale;
            valueAnimator.setDuration(176 - 16);
            valueAnimator.start();
        } else {
            visible = false;
            postInvalidate();
        }
    }

    /**
     * onExposureChanged gets the negated, dead-zoned offset in [-1, 1], positive for an upward
     * drag at orientation 0.
     */
    public interface FocusCallback {

        void onFocusStart();

        void onAutoFocusSuccess();

        void onAutoFocusFailed();

        void onExposureChanged(float exposure);
    }
}
