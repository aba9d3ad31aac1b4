/*
 * An ImageView that keeps a LayerGroup in step with itself and draws it over its image. Drawable,
 * bitmap, matrix, size and bounds changes go to the group as they happen. onDraw paints the group
 * after the image, and key events reach the group before the ImageView. Touches go to a
 * LayerGesture built with this view as its listener. The gestures it recognises come back through
 * the listener methods and pass straight to the group, as do the raw events.
 */
package com.renvozo.widget.layeredimageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 图层容器: 一个 ImageView, 把图像、尺寸、边界与矩阵的变化通知给其图层组, 在图像之上绘制各图层,
 * 并把触摸交给手势识别, 识别出的手势再派发到图层组
 */
public abstract class AbsLayerContainer extends ImageView implements LayerGesture.GestureListener {
	private final LayerGroup layerManager = new LayerGroup();
	private final LayerGesture gestureDetector;
	/** True while the gesture detector works on an event; it hands the raw event back to onTouchEvent. */
	private boolean detecting;

	public AbsLayerContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbsLayerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		gestureDetector = new LayerGesture(context, this);
	}

	public LayerGroup getLayerManager() {
		return layerManager;
	}

	public LayerGesture getGestureDetector() {
		return gestureDetector;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// the ImageView constructor may set a drawable before the fields are set
		if (layerManager != null) {
			layerManager.notifyDrawableChanged(drawable);
			// Only a BitmapDrawable yields a bitmap; any other drawable, or none, sends null.
			Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
			layerManager.notifyBitmapChanged(bitmap);
		}
	}

	@Override
	public void setImageMatrix(Matrix matrix) {
		super.setImageMatrix(matrix);
		if (layerManager != null) {
			// Passes getImageMatrix() rather than the argument, so the group always gets a matrix:
			// ImageView returns an identity matrix when none is set, so a null argument arrives as
			// identity.
			layerManager.notifyMatrixChanged(getImageMatrix());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layerManager.notifySizeChanged(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Bounds are forwarded only when the position or size actually changed.
		if (changed) {
			layerManager.notifyBoundsChanged(left, top, right, bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Layers are drawn after the image, so they lie on top of it.
		super.onDraw(canvas);
		layerManager.draw(canvas);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's first step calls listener.onTouchEvent. Because this view's onTouchEvent
		// is also that listener method, the call lands back here. While detecting, the event goes
		// to the group as a raw event instead of running the detector again, which would recurse
		// without end.
		if (detecting) {
			return layerManager.onTouchEvent(event);
		}
		detecting = true;
		try {
			gestureDetector.onTouchEvent(event);
		} finally {
			detecting = false;
		}
		// Always claims the event, so the view keeps receiving the rest of the stream after
		// ACTION_DOWN.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The group gets the key first; the ImageView's own handling runs only when no layer takes
		// it.
		return layerManager.dispatchKeyDown(keyCode) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return layerManager.dispatchKeyUp(keyCode) || super.onKeyUp(keyCode, event);
	}

	//region 把手势派发到图层组

	@Override
	public boolean onDown(MotionEvent e) {
		return layerManager.onDown(e);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		layerManager.onShowPress(e);
	}

	@Override
	public boolean onTap(MotionEvent e, MotionEvent rawEvent) {
		// LayerGesture passes its copy of the down event as e and the up event as rawEvent.
		return layerManager.onTap(e, rawEvent);
	}

	@Override
	public void onSingleTap(MotionEvent e1, MotionEvent e2) {
		layerManager.onSingleTap(e1, e2);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent rawEvent) {
		// Called at the second down: e1 is the first tap's down, and e2 and rawEvent are both the
		// second down.
		return layerManager.onDoubleTap(e1, e2, rawEvent);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		layerManager.onLongPress(e);
	}

	@Override
	public boolean onLongPressUp(MotionEvent e) {
		return layerManager.onLongPressUp(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return layerManager.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return layerManager.onMajorScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return layerManager.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return layerManager.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return layerManager.onFlingFromTopToBottom(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return layerManager.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return layerManager.onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onMajorFingerDown(MotionEvent event) {
		return layerManager.onMajorFingerDown(event);
	}

	@Override
	public boolean onMinorFingerDown(MotionEvent event) {
		return layerManager.onMinorFingerDown(event);
	}

	@Override
	public boolean onMajorFingerUp(MotionEvent event) {
		return layerManager.onMajorFingerUp(event);
	}

	@Override
	public boolean onMinorFingerUp(MotionEvent event) {
		return layerManager.onMinorFingerUp(event);
	}

	@Override
	public boolean onGesture(LayerGesture gesture) {
		return layerManager.onGesture(gesture);
	}

	@Override
	public boolean onGestureUpdate(LayerGesture gesture) {
		return layerManager.onGestureUpdate(gesture);
	}

	@Override
	public void onGestureEnd(LayerGesture gesture) {
		layerManager.onGestureEnd(gesture);
	}

	@Override
	public void onCancel(PointF lastFocus, MotionEvent lastEvent) {
		// lastFocus is a fresh copy of the detector's focus.
		layerManager.onCancel(lastFocus, lastEvent);
	}
	//endregion
}
