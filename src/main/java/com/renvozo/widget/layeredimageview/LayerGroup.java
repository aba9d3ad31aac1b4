/*
 * Keeps a set of named layers in insertion order and passes drawing, container-state notices, key
 * events and gesture callbacks to each non-null layer in that order. It implements the same
 * gesture listener interface as the layers, so a gesture source can call the group as if it were a
 * single listener. Callbacks that return a boolean OR together the answers of all layers, so an
 * event counts as handled when at least one layer handled it. Callbacks with no result are simply
 * forwarded. Because insertion order also sets the drawing order, layers added later paint over
 * earlier ones.
 */
package com.renvozo.widget.layeredimageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.renvozo.widget.layeredimageview.layer.BaseLayer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图层组类
 */
public class LayerGroup implements LayerGesture.GestureListener {
	/**
	 * The linked map iterates in insertion order, which fixes both paint order and dispatch order.
	 * Putting a layer under a name that is already present replaces the layer but keeps the old
	 * position, while a new name is added at the end.
	 */
	private LinkedHashMap<String, BaseLayer> layers = new LinkedHashMap<String, BaseLayer>();

	/**
	 * 添加图层
	 *
	 * @param layer 图层
	 */
	public void addLayer(String name, BaseLayer layer) {
		// A null layer may be stored; draw, the notify and the dispatch methods skip null entries.
		layers.put(name, layer);
	}

	/**
	 * 派发对图层组进行绘制的行为
	 */
	public void draw(Canvas canvas) {
		// Every layer draws onto the same canvas in map order: with layers added as "base" and
		// then "mask", the mask's pixels land on top of the base's.
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			BaseLayer layer = entry.getValue();
			if (layer != null) {
				layer.onDraw(canvas);
			}
		}
	}

	/**
	 * 派发按键按下行为到图层组内
	 *
	 * @param keyCode 按键代码
	 * @return 若行为得到处理则返回true, 否则返回false
	 */
	public boolean dispatchKeyDown(int keyCode) {
		// Starts false, so an empty group, or one whose layers all decline, reports the key as
		// unhandled.
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			// The non-short-circuit |= still calls onKeyDown on every remaining layer after one
			// has returned true. With answers false, true, false, the result is true and all three
			// layers saw the key.
			if (entry.getValue() != null) result |= entry.getValue().onKeyDown(keyCode);
		}
		return result;
	}

	/**
	 * 派发按键弹起行为到图层组内
	 *
	 * @param keyCode 按键代码
	 * @return 若行为得到处理则返回true, 否则返回false
	 */
	public boolean dispatchKeyUp(int keyCode) {
		// Uses the same aggregation as dispatchKeyDown, so the down and up of one key reach the
		// same layers in the same order.
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) result |= entry.getValue().onKeyUp(keyCode);
		}
		return result;
	}

	//region 发布图层的状态

	/**
	 * 通知每个图层发生了大小改变行为
	 *
	 * @param w    图层组新的宽度
	 * @param h    图层组新的高度
	 */
	public void notifySizeChanged(int w, int h) {
		// Every layer gets the new width and height exactly as passed, with no check that the size
		// really changed.
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			BaseLayer layer = entry.getValue();
			if (layer != null) {
				layer.onSizeChanged(w, h);
			}
		}
	}

	/**
	 * 通知每个图层发生了边界变化行为
	 * @param left 边界框的左侧
	 * @param top 边界框的顶部
	 * @param right 边界框的右侧
	 * @param bottom 边界框的底部
	 */
	public void notifyBoundsChanged(int left, int top, int right, int bottom) {
		// The four edges are forwarded unchanged, in left, top, right, bottom order.
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			BaseLayer layer = entry.getValue();
			if (layer != null) {
				layer.onBoundsChanged(left, top, right, bottom);
			}
		}
	}

	/**
	 * 通知图层当前容器中引用的bitmap发生了改变
	 *
	 * @param bitmap
	 * 		bitmap
	 */
	public void notifyBitmapChanged(Bitmap bitmap) {
		// The same Bitmap reference goes to each layer in turn, so all layers see one object.
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			BaseLayer layer = entry.getValue();
			if (layer != null) {
				layer.onBitmapChanged(bitmap);
			}
		}
	}

	/**
	 * 通知图层当前容器中引用的drawable发生了改变
	 *
	 * @param drawable
	 * 		drawable
	 */
	public void notifyDrawableChanged(Drawable drawable) {
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			BaseLayer layer = entry.getValue();
			if (layer != null) {
				layer.onDrawableChanged(drawable);
			}
		}
	}

	/**
	 * 通知图层当前的图像注册矩阵发生了改变
	 *
	 * @param matrix
	 * 		图像注册矩阵
	 */
	public void notifyMatrixChanged(Matrix matrix) {
		// All layers share this one Matrix instance. A layer that modifies it instead of copying
		// it alters the matrix seen by the layers after it and by the caller.
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			BaseLayer layer = entry.getValue();
			if (layer != null) {
				layer.onMatrixChanged(matrix);
			}
		}
	}
	//endregion

	//region 实现GestureListener接口

	@Override
	public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent rawEvent) {
		// A double tap is offered to every layer and counts as handled if any layer returns true.
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) result |= entry.getValue().onDoubleTap(e1, e2, rawEvent);
		}
		return result;
	}

	@Override
	public boolean onTap(MotionEvent e, MotionEvent rawEvent) {
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) result |= entry.getValue().onTap(e, rawEvent);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onGesture(LayerGesture gesture) {

		// Starting a gesture follows the same OR rule, and the one LayerGesture object is handed
		// to every layer, so all of them read the same gesture state.
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) result |= entry.getValue().onGesture(gesture);
		}
		return result;
	}

	@Override
	public boolean onGestureUpdate(LayerGesture gesture) {
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) result |= entry.getValue().onGestureUpdate(gesture);
		}
		return result;
	}

	@Override
	public void onGestureEnd(LayerGesture gesture) {

		// Gesture end has no result, so it reaches every non-null layer no matter how each
		// answered onGesture or onGestureUpdate.
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) entry.getValue().onGestureEnd(gesture);
		}
	}

	@Override
	public void onCancel(PointF lastFocus, MotionEvent lastEvent) {
		// A cancel goes to every layer, including layers that returned false for the gesture so
		// far.
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) entry.getValue().onCancel(lastFocus, lastEvent);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A true from one layer does not stop the rest from seeing the down event, so several
		// layers can all respond to the same touch.
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) result |= entry.getValue().onDown(e);
		}
		return result;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) entry.getValue().onShowPress(e);
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Long press carries no result; onLongPressUp below reports whether any layer handled the
		// release.
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) entry.getValue().onLongPress(e);
		}
	}

	@Override
	public boolean onLongPressUp(MotionEvent e) {
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) result |= entry.getValue().onLongPressUp(e);
		}
		return result;
	}

	@Override
	public void onSingleTap(MotionEvent e1, MotionEvent e2) {
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) entry.getValue().onSingleTap(e1, e2);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			// distanceX and distanceY pass through unchanged, so every layer sees the same scroll
			// delta.
			if (entry.getValue() != null) result |= entry.getValue().onScroll(e1, e2, distanceX, distanceY);
		}
		return result;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) result |= entry.getValue().onFling(e1, e2, velocityX, velocityY);
		}
		return result;
	}

	@Override
	public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The group relays whichever directional fling the caller invoked and does not work out
		// the direction itself. Each variant is ORed across layers in the same way as onFling.
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) result |= entry.getValue().onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
		}
		return result;
	}

	@Override
	public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) result |= entry.getValue().onFlingFromTopToBottom(e1, e2, velocityX, velocityY);
		}
		return result;
	}

	@Override
	public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) result |= entry.getValue().onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
		}
		return result;
	}

	@Override
	public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) result |= entry.getValue().onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
		}
		return result;
	}

	@Override
	public boolean onMinorFingerDown(MotionEvent event) {
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			// Minor and major finger down and up events are dispatched with the same OR rule as
			// the other callbacks.
			if (entry.getValue() != null) result |= entry.getValue().onMinorFingerDown(event);
		}
		return result;
	}

	@Override
	public boolean onMajorFingerDown(MotionEvent event) {
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) result |= entry.getValue().onMajorFingerDown(event);
		}
		return result;
	}

	@Override
	public boolean onMinorFingerUp(MotionEvent event) {
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) result |= entry.getValue().onMinorFingerUp(event);
		}
		return result;
	}

	@Override
	public boolean onMajorFingerUp(MotionEvent event) {
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) result |= entry.getValue().onMajorFingerUp(event);
		}
		return result;
	}

	@Override
	public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean result = false;
		for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
			// Major-finger scroll deltas reach layers unchanged and separately from onScroll.
			if (entry.getValue() != null) result |= entry.getValue().onMajorScroll(e1, e2, distanceX, distanceY);
		}
		return result;
	}

//endregion
}
