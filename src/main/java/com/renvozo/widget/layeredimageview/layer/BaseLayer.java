/*
 * Provides the shared base for layers hosted by a container. It keeps a required container
 * reference and gives every drawing, state-change, key and gesture callback a default that does
 * nothing or returns false. A subclass overrides only the callbacks it needs. The rest answer
 * false, so the layer never marks an event as handled when a group ORs the layers' answers.
 */
package com.renvozo.widget.layeredimageview.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.renvozo.widget.layeredimageview.AbsLayerContainer;
import com.renvozo.widget.layeredimageview.LayerGesture;

/**
 * 图层基类
 */
public abstract class BaseLayer<T extends AbsLayerContainer> implements LayerGesture.GestureListener {
	/**
	 * Set once in the constructor and never null afterwards; subclasses reach it through
	 * getContainer.
	 */
	private T container;
	private boolean enabled = true;

	/**
	 * 默认构造方法
	 *
	 * @param container
	 * 		需要加载到的容器
	 */
	public BaseLayer(T container) {

		// Rejecting null here keeps getContainer non-null for the layer's whole life. The message
		// names the concrete subclass, so a subclass called MaskLayer produces a message ending in
		// "to MaskLayer.".
		if (container == null) {
			throw new NullPointerException("It's illegal to pass a null Container instance"
			                               + " to " + this.getClass().getSimpleName() + ".");
		}

		this.container = container;
	}

	protected T getContainer() {
		return container;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Empty by default, so a layer that only reacts to input draws nothing.
	 */
	public void onDraw(Canvas canvas) {

	}

	public void onSizeChanged(int w, int h) {

	}

	public void onBoundsChanged(int left, int top, int right, int bottom) {

	}

	/**
	 * 当图层绑定的容器中的bitmap引用发生改变时将收到该方法的回调
	 * @param bitmap bitmap
	 */
	public void onBitmapChanged(Bitmap bitmap) {

	}

	/**
	 * 当图层绑定的容器中的drawable发生改变时将收到该方法的回调
	 * @param drawable drawable
	 */
	public void onDrawableChanged(Drawable drawable) {

	}

	/**
	 * 当图层绑定的容器中的图像注册矩阵发生改变时将收到该方法的回调
	 * @param matrix 图像注册矩阵
	 */
	public void onMatrixChanged(Matrix matrix) {

	}

	/**
	 * Returning false leaves the key unclaimed; a group then reports it handled only if some other
	 * layer returns true.
	 */
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	public boolean onKeyUp(int keyCode) {
		return false;
	}

	/**
	 * Returns false for raw touch events, matching the other boolean callbacks.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}
	//region 实现GestureListener接口

	@Override
	public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent rawEvent) {
		return false;
	}

	@Override
	public boolean onTap(MotionEvent e, MotionEvent rawEvent) {
		return false;
	}

	@Override
	public boolean onGesture(LayerGesture gesture) {
		return false;
	}

	@Override
	public boolean onGestureUpdate(LayerGesture gesture) {
		return false;
	}

	/**
	 * No-op default. Gesture end and cancel carry no result, so a subclass that overrides them
	 * cannot claim the event.
	 */
	@Override
	public void onGestureEnd(LayerGesture gesture) {

	}

	@Override
	public void onCancel(PointF lastFocus, MotionEvent lastEvent) {

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onLongPressUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onSingleTap(MotionEvent e1, MotionEvent e2) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float xVelocity, float velocityY) {
		return false;
	}

	@Override
	public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float xVelocity, float velocityY) {
		return false;
	}

	@Override
	public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float yVelocity) {

		return false;
	}

	@Override
	public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float yVelocity) {

		return false;
	}

	@Override
	public boolean onMinorFingerDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onMajorFingerDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onMinorFingerUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onMajorFingerUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

//endregion
}
