/*
 * Hosts an image whose transform is handled by a matrix layer, together with a background layer
 * and a top layer, and relays gestures and matrix changes between them and outside listeners.
 * initView builds all three layers, registers only the matrix and top layers with the layer
 * manager, and applies XML attributes through setters that delegate to the matrix layer. The
 * matrix layer reports back to this view as its listener, and each matrix callback except
 * onScaleStart is passed on to every held layer that itself implements that listener. Gesture
 * overrides run the base handling first and then notify the optional listener, except the finger
 * callbacks, which notify first. The background layer is drawn by hand in onDraw before the base
 * drawing.
 */
package com.renvozo.chic.widget.gestureImage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.renvozo.chic.framework.R;
import com.renvozo.widget.layeredimageview.AbsLayerContainer;
import com.renvozo.widget.layeredimageview.layer.BaseLayer;
import com.renvozo.widget.layeredimageview.layer.ImageMatrixLayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 这是一个 {@link AbsLayerContainer ImageMatrixLayer} 的实现;
 * 其初始化后默认持有以下 Layer:
 * 1.{@link #TAG_IMAGE_MATRIX_LAYER ImageMatrixLayer};
 * 2.{@link #TAG_IMAGE_MATRIX_LAYER_BG ImageMatrixLayer 的背景};
 * 3.{@link #TAG_IMAGE_MATRIX_LAYER_TOP 顶层 Layer}。
 *
 */
public class GestureImageView extends AbsLayerContainer implements CustomImageMatrixLayer.MatrixLayerListener {
    public static final String TAG_IMAGE_MATRIX_LAYER = "TAG_IMAGE_MATRIX_LAYER";
    private static final String TAG_IMAGE_MATRIX_LAYER_BG = "TAG_IMAGE_MATRIX_LAYER_BG";
    private static final String TAG_IMAGE_MATRIX_LAYER_TOP = "TAG_IMAGE_MATRIX_LAYER_TOP";
    /**
     * All three layers keyed by tag, used both for getLayer lookups and for fanning out matrix
     * callbacks; being a HashMap, the order in which layers receive a callback is not defined.
     */
    private Map<String, BaseLayer<AbsLayerContainer>> layers = new HashMap<>();
    /**
     * Same object as the map's background entry, kept in a field so onDraw can draw it directly;
     * it is never added to the layer manager, so onDraw is the only place here that draws it.
     */
    private ImageExtraLayer backgroundLayer;
    private OnLongPressListener longPressListener;
    private OnDoubleClickListener doubleTapListener;
    private OnFlingListener flingListener;
    private OnSingleTapListener singleTapListener;
    /**
     * Owns scale limits, animation and gesture actions; every configuration setter below delegates
     * to it, so they depend on initView having run, which both constructors ensure.
     */
    private CustomImageMatrixLayer imageMatrixLayer;
    private OnFingerListener fingerListener;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        // Passing this view as the listener is what routes the layer's matrix callbacks into the
        // fan-out methods below.
        imageMatrixLayer = new CustomImageMatrixLayer(this, context, this);
        ImageExtraLayer bitmapLayerBg = new ImageExtraLayer(this);
        ImageExtraLayer topLayer = new ImageExtraLayer(this);
        layers.put(TAG_IMAGE_MATRIX_LAYER_BG, bitmapLayerBg);
        layers.put(TAG_IMAGE_MATRIX_LAYER_TOP, topLayer);
        layers.put(GestureImageView.TAG_IMAGE_MATRIX_LAYER, imageMatrixLayer);
        backgroundLayer = bitmapLayerBg;
        // Only the matrix and top layers are registered with the manager; the background is left
        // out and drawn from onDraw instead.
        getLayerManager().addLayer(GestureImageView.TAG_IMAGE_MATRIX_LAYER, imageMatrixLayer);
        getLayerManager().addLayer(TAG_IMAGE_MATRIX_LAYER_TOP, topLayer);
        // With null attributes no setter runs, and the matrix layer keeps whatever defaults it has
        // itself.
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.GestureImageView);
            // getFraction with base and pbase of 1 turns a value written as 300% into 3.0 and
            // returns the given default, here 3.0, when the attribute is absent; the next three
            // reads work the same way with defaults 0.5, 1.1 and 0.9.
            setMaxScale(typedArray.getFraction(R.styleable.GestureImageView_maxScale, 1, 1, 3.0f));
            setMinScale(typedArray.getFraction(R.styleable.GestureImageView_minScale, 1, 1, 0.5f));
            setZoomInStepSize(typedArray.getFraction(R.styleable.GestureImageView_zoomInStepSize, 1, 1, 1.1f));
            setZoomOutStepSize(typedArray.getFraction(R.styleable.GestureImageView_zoomOutStepSize, 1, 1, 0.9f));
            setAnimationDuration(typedArray.getInt(R.styleable.GestureImageView_animationDuration, 250));
            // When the attribute is absent the platform decelerate interpolator id is used; a
            // resolved id of 0 skips loading and leaves the layer's interpolator unchanged.
            int interpolatorId = typedArray.getResourceId(R.styleable.GestureImageView_animationInterpolator, android.R.anim.decelerate_interpolator);
            if (interpolatorId > 0) {
                loadAnimationInterpolator(context, interpolatorId);
            }
            // Each action is stored as an int and mapped back to an action by valueOf; an absent
            // attribute falls back to the NONE value.
            setSingleTapAction(CustomImageMatrixLayer.SingleTapAction.valueOf(typedArray.getInt(R.styleable.GestureImageView_singleTapAction, ImageMatrixLayer.SingleTapAction.NONE.value())));
            setDoubleTapAction(CustomImageMatrixLayer.DoubleTapAction.valueOf(typedArray.getInt(R.styleable.GestureImageView_doubleTapAction, ImageMatrixLayer.DoubleTapAction.NONE.value())));
            setLongPressAction(CustomImageMatrixLayer.LongPressAction.valueOf(typedArray.getInt(R.styleable.GestureImageView_longPressAction, ImageMatrixLayer.LongPressAction.NONE.value())));
            setScrollAction(CustomImageMatrixLayer.ScrollAction.valueOf(typedArray.getInt(R.styleable.GestureImageView_scrollAction, ImageMatrixLayer.ScrollAction.NONE.value())));
            setPinchAction(CustomImageMatrixLayer.PinchAction.valueOf(typedArray.getInt(R.styleable.GestureImageView_pinchAction, ImageMatrixLayer.PinchAction.NONE.value())));
            // Recycled only after every read above, since a TypedArray must not be read once
            // recycled.
            typedArray.recycle();
        }
    }

    /**
     * Relays the new matrix, scale and rect to each held layer that implements the listener; the
     * instanceof check skips layers that do not.
     */
    @Override
    public void onMatrixChanged(CustomImageMatrixLayer imageMatrixLayer, Matrix matrix, float scale, RectF rect) {
        for (Map.Entry<String, BaseLayer<AbsLayerContainer>> entry : layers.entrySet()) {
            if (entry.getValue() instanceof CustomImageMatrixLayer.MatrixLayerListener) {
                ((CustomImageMatrixLayer.MatrixLayerListener) entry.getValue()).onMatrixChanged(imageMatrixLayer, matrix, scale, rect);
            }
        }
    }

    /**
     * Same fan-out as onMatrixChanged, carrying only the new bounds.
     */
    @Override
    public void onBoundsChanged(CustomImageMatrixLayer imageMatrixLayer, RectF rect) {
        for (Map.Entry<String, BaseLayer<AbsLayerContainer>> entry : layers.entrySet()) {
            if (entry.getValue() instanceof CustomImageMatrixLayer.MatrixLayerListener) {
                ((CustomImageMatrixLayer.MatrixLayerListener) entry.getValue()).onBoundsChanged(imageMatrixLayer, rect);
            }
        }
    }

    /**
     * Same fan-out for a matrix update that carries no scale or rect.
     */
    @Override
    public void onMatrixUpdated(CustomImageMatrixLayer imageMatrixLayer, Matrix matrix) {
        for (Map.Entry<String, BaseLayer<AbsLayerContainer>> entry : layers.entrySet()) {
            if (entry.getValue() instanceof CustomImageMatrixLayer.MatrixLayerListener) {
                ((CustomImageMatrixLayer.MatrixLayerListener) entry.getValue()).onMatrixUpdated(imageMatrixLayer, matrix);
            }
        }
    }

    /**
     * Left empty, so unlike the other matrix callbacks a scale start is not relayed to the layers.
     */
    @Override
    public void onScaleStart(CustomImageMatrixLayer imageMatrixLayer, float scale, float rotate, boolean isMajor) {

    }

    /**
     * Relays the translation deltas and the isMajor flag unchanged to each listening layer.
     */
    @Override
    public void onTranslate(CustomImageMatrixLayer imageMatrixLayer, float transX, float transY, boolean isMajor) {
        for (Map.Entry<String, BaseLayer<AbsLayerContainer>> entry : layers.entrySet()) {
            if (entry.getValue() instanceof CustomImageMatrixLayer.MatrixLayerListener) {
                ((CustomImageMatrixLayer.MatrixLayerListener) entry.getValue()).onTranslate(imageMatrixLayer, transX, transY, isMajor);
            }
        }
    }

    public CustomImageMatrixLayer getImageMatrixLayer(){
        return imageMatrixLayer;
    }
    /**
     * Returns null for a name that is not one of the three tags used in initView; the raw
     * BaseLayer type means callers cast to the concrete layer they expect.
     */
    public BaseLayer getLayer(String layerName) {
        return layers.get(layerName);
    }

    /**
     * Loads an interpolator from an animation resource id and hands it to the matrix layer;
     * initView uses it for the XML interpolator attribute.
     */
    public void loadAnimationInterpolator(Context context, int resId) {
        setAnimationInterpolator(AnimationUtils.loadInterpolator(context, resId));
    }

    /**
     * The base handling runs first and its result is returned unchanged, so the listener is only
     * notified and cannot change whether the event is consumed.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e, MotionEvent result, MotionEvent formResult) {
        boolean doubleTap = super.onDoubleTap(e, result, formResult);
        if (doubleTapListener != null) {
            doubleTapListener.onDoubleClick(this);
        }
        return doubleTap;
    }

    /**
     * 这里先绘制背景
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing the background before super.onDraw puts it beneath everything the base container
        // paints.
        backgroundLayer.onDraw(canvas);
        super.onDraw(canvas);
    }

    /**
     * The listener is notified after the base handling and the base result is returned as is; the
     * four directional overrides below follow the same pattern, each calling only its own listener
     * method.
     */
    @Override
    public boolean onFling(MotionEvent e, MotionEvent result, float velocityX, float velocityY) {
        boolean onFling = super.onFling(e, result, velocityX, velocityY);
        if (flingListener != null) {
            flingListener.onFling(this);
        }
        return onFling;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e, MotionEvent result, float velocityX, float velocityY) {
        boolean onFlingFromBottomToTop = super.onFlingFromBottomToTop(e, result, velocityX, velocityY);
        if (flingListener != null) {
            flingListener.onFlingFromBottomToTop(this);
        }
        return onFlingFromBottomToTop;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e, MotionEvent result, float velocityX, float velocityY) {
        boolean onFlingFromLeftToRight = super.onFlingFromLeftToRight(e, result, velocityX, velocityY);
        if (flingListener != null) {
            flingListener.onFlingFromLeftToRight(this);
        }
        return onFlingFromLeftToRight;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e, MotionEvent result, float velocityX, float velocityY) {
        boolean onFlingFromRightToLeft = super.onFlingFromRightToLeft(e, result, velocityX, velocityY);
        if (flingListener != null) {
            flingListener.onFlingFromRightToLeft(this);
        }
        return onFlingFromRightToLeft;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e, MotionEvent result, float velocityX, float velocityY) {
        boolean onFlingFromTopToBottom = super.onFlingFromTopToBottom(e, result, velocityX, velocityY);
        if (flingListener != null) {
            flingListener.onFlingFromTopToBottom(this);
        }
        return onFlingFromTopToBottom;
    }

    /**
     * onLongPress has no result, so the listener is simply notified after the base handling;
     * onLongPressUp below also returns the base result.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        if (longPressListener != null) {
            longPressListener.onLongPress(this);
        }
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        boolean onLongPressUp = super.onLongPressUp(e);
        if (longPressListener != null) {
            longPressListener.onLongPressUp(this);
        }
        return onLongPressUp;
    }

    /**
     * Unlike the tap and fling overrides, the finger listener is told before the base handling
     * runs, and the base result is what gets returned.
     */
    @Override
    public boolean onMajorFingerDown(MotionEvent motionEvent) {
        if (fingerListener != null) {
            fingerListener.onMajorFingerDown(motionEvent);
        }
        return super.onMajorFingerDown(motionEvent);
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent motionEvent) {
        if (fingerListener != null) {
            fingerListener.onMajorFingerUp(motionEvent);
        }
        return super.onMajorFingerUp(motionEvent);
    }

    /**
     * The minor finger callbacks pass no event to the listener; only the major ones hand over the
     * MotionEvent.
     */
    @Override
    public boolean onMinorFingerDown(MotionEvent motionEvent) {
        if (fingerListener != null) {
            fingerListener.onMinorFingerDown();
        }
        return super.onMinorFingerDown(motionEvent);
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent motionEvent) {
        if (fingerListener != null) {
            fingerListener.onMinorFingerUp();
        }
        return super.onMinorFingerUp(motionEvent);
    }

    @Override
    public void onSingleTap(MotionEvent event, MotionEvent result) {
        super.onSingleTap(event, result);
        if (singleTapListener != null) {
            singleTapListener.onSingleTap(this);
        }
    }

    /**
     * This and the value setters below forward straight to the matrix layer without storing
     * anything in the view.
     */
    public void setAnimationDuration(int animDuration) {
        imageMatrixLayer.setAnimationDuration(animDuration);
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        imageMatrixLayer.setAnimationInterpolator(interpolator);
    }

    public void setDampingLevel(int level) {
        imageMatrixLayer.setDampingLevel(level);
    }

    public void setDoubleTapAction(CustomImageMatrixLayer.DoubleTapAction action) {
        imageMatrixLayer.setDoubleTapAction(action);
    }

    /**
     * Unlike the other setters, the fling slop goes to the gesture detector rather than the matrix
     * layer.
     */
    public void setFlingSlop(float slop) {
        getGestureDetector().setFlingSlop(slop);
    }

    public void setLongPressAction(CustomImageMatrixLayer.LongPressAction action) {
        imageMatrixLayer.setLongPressAction(action);
    }

    public void setMaxScale(float scale) {
        imageMatrixLayer.setMaxScale(scale);
    }

    public void setMinScale(float scale) {
        imageMatrixLayer.setMinScale(scale);
    }

    /**
     * Plain View click handling. Single taps on the image are reported through
     * setOnSingleTapListener.
     */
    @Deprecated
    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    /**
     * Each listener setter replaces any previous listener; passing null turns that notification
     * off, since every call site checks for null.
     */
    public void setOnSingleTapListener(OnSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    public void setOnFingerListener(OnFingerListener fingerListener) {
        this.fingerListener = fingerListener;
    }

    public void setOnFlingListener(OnFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    /**
     * Plain View long-click handling. Gesture long presses are reported through
     * setOnLongPressListener.
     */
    @Deprecated
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
    }

    public void setOnLongPressListener(OnLongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public void setPinchAction(CustomImageMatrixLayer.PinchAction action) {
        imageMatrixLayer.setPinchAction(action);
    }

    public void setScrollAction(CustomImageMatrixLayer.ScrollAction action) {
        imageMatrixLayer.setScrollAction(action);
    }

    public void setSingleTapAction(CustomImageMatrixLayer.SingleTapAction action) {
        imageMatrixLayer.setSingleTapAction(action);
    }

    public void setZoomInStepSize(float stepSize) {
        imageMatrixLayer.setZoomInStepSize(stepSize);
    }

    public void setZoomOutStepSize(float stepSize) {
        imageMatrixLayer.setZoomOutStepSize(stepSize);
    }


    public interface OnDoubleClickListener {
        /**
         * 由 onDoubleTap 触发;
         *
         * @param imageMatrixLayerView imageMatrixLayerView
         */
        void onDoubleClick(GestureImageView imageMatrixLayerView);
    }

    /**
     * Every method has an empty default, so an implementer overrides only the finger events it
     * needs.
     */
    public interface OnFingerListener {
        default void onMinorFingerDown(){}

        default void onMinorFingerUp(){}

        default void onMajorFingerDown(MotionEvent motionEvent){}

        default void onMajorFingerUp(MotionEvent motionEvent){}
    }

    /**
     * onFling fires on every fling; a directional method fires only when the matching directional
     * handler runs.
     */
    public interface OnFlingListener {
        void onFling(GestureImageView imageMatrixLayerView);

        void onFlingFromBottomToTop(GestureImageView imageMatrixLayerView);

        void onFlingFromLeftToRight(GestureImageView imageMatrixLayerView);

        void onFlingFromRightToLeft(GestureImageView imageMatrixLayerView);

        void onFlingFromTopToBottom(GestureImageView imageMatrixLayerView);
    }

    public interface OnLongPressListener {
        /**
         * 由 onLongPress 触发
         *
         * @param imageMatrixLayerView imageMatrixLayerView
         */
        void onLongPress(GestureImageView imageMatrixLayerView);

        /**
         * 由 onLongPressUp 触发
         *
         * @param imageMatrixLayerView imageMatrixLayerView
         */
        void onLongPressUp(GestureImageView imageMatrixLayerView);
    }

    public interface OnSingleTapListener {
        /**
         * 由 onSingleTap 触发;
         *
         * @param imageMatrixLayerView imageMatrixLayerView
         */
        void onSingleTap(GestureImageView imageMatrixLayerView);
    }
}
