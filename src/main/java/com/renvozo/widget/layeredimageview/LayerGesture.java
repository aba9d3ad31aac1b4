/*
 * Turns a view's raw touch stream into callbacks on one GestureListener. Each event goes first to
 * listener.onTouchEvent and a VelocityTracker, then by action to onDown, onMove, onUp or the
 * pointer handlers. Show-press, long-press and the confirmed single tap are timed by Runnables on
 * a main-looper Handler and removed once a move, second finger, up or cancel rules them out.
 * Per-press flags decide what the final up reports. The two-finger scale, rotation and focus
 * movement sit in fields the listener reads through the getters.
 */
package com.renvozo.widget.layeredimageview;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 手势识别类: 按下、点击、双击、长按(及其抬起)、滚动、甩动(含方向)、主/次手指的按下与抬起,
 * 以及两指手势(缩放、旋转、焦点平移)
 */
public class LayerGesture {
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
	private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

	private final GestureListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private final int doubleTapSlop;
	/**
	 * Movement in pixels from the down that turns a press into a scroll. flingSlop starts at the
	 * same value and sets the least displacement for a directional fling.
	 */
	private float touchSlop;
	private float flingSlop;

	/**
	 * Copies obtained from the framework's events, which may be reused after dispatch; each is
	 * recycled before it is replaced. pendingTapDown and previousUp hold the last plain tap while
	 * a double tap can still follow.
	 */
	private MotionEvent currentDown;
	private MotionEvent previousUp;
	private MotionEvent pendingTapDown;
	private VelocityTracker velocityTracker;
	private final PointF lastFocus = new PointF();
	private boolean scrolling;
	private boolean longPressed;
	private boolean doubleTapping;
	private boolean multiTouched;
	private boolean gesturing;

	private float startSpan;
	private float lastSpan;
	private float lastAngle;
	private float scaleFactor = 1f;
	private float rotation;
	private float translationX;
	private float translationY;

	private final Runnable showPress = new Runnable() {
		@Override
		public void run() {
			if (currentDown != null) {
				listener.onShowPress(currentDown);
			}
		}
	};
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (currentDown != null) {
				// Once set, later moves no longer start a scroll, and the up reports onLongPressUp
				// instead of a tap.
				longPressed = true;
				listener.onLongPress(currentDown);
			}
		}
	};
	private final Runnable singleTap = new Runnable() {
		@Override
		public void run() {
			// Runs DOUBLE_TAP_TIMEOUT after a tap's up unless a second down cancels it. onUp also
			// runs it directly to flush an older tap.
			if (pendingTapDown != null && previousUp != null) {
				listener.onSingleTap(pendingTapDown, previousUp);
			}
			pendingTapDown = null;
		}
	};

	public LayerGesture(Context context, GestureListener listener) {
		this.listener = listener;
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		flingSlop = touchSlop;
		doubleTapSlop = configuration.getScaledDoubleTapSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setTouchSlop(float touchSlop) {
		this.touchSlop = touchSlop;
	}

	/**
	 * 设置判定为方向性甩动所需的最小移动距离
	 */
	public void setFlingSlop(float flingSlop) {
		this.flingSlop = flingSlop;
	}

	/** 两指手势中自上次更新以来的缩放比例 */
	public float getScaleFactor() {
		return scaleFactor;
	}

	/** 两指手势中自开始以来的缩放比例 */
	public float getTotalScale() {
		return startSpan > 0 ? lastSpan / startSpan : 1f;
	}

	/** 两指手势中自上次更新以来的旋转角度(度) */
	public float getRotation() {
		return rotation;
	}

	/** 两指手势中自上次更新以来焦点的平移 */
	public float getTranslationX() {
		return translationX;
	}

	public float getTranslationY() {
		return translationY;
	}

	public float getFocusX() {
		return lastFocus.x;
	}

	public float getFocusY() {
		return lastFocus.y;
	}

	public boolean isMultiTouched() {
		return multiTouched;
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = listener.onTouchEvent(event);
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				handled |= onDown(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				handled |= listener.onMinorFingerDown(event);
				multiTouched = true;
				cancelPresses();
				// The focus is recomputed over all fingers, so the next move measures from the new
				// centre.
				focus(event, -1, lastFocus);
				// Only the second finger starts the two-finger gesture; a third joins without
				// resetting it.
				if (event.getPointerCount() == 2) {
					gesturing = true;
					startSpan = lastSpan = span(event);
					lastAngle = angle(event);
					scaleFactor = 1f;
					rotation = translationX = translationY = 0f;
					handled |= listener.onGesture(this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				handled |= onMove(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				handled |= listener.onMinorFingerUp(event);
				// getPointerCount still counts the finger being lifted, so count - 1 is the
				// fingers left; two fingers with one lifting leave 1, which ends the gesture.
				if (gesturing && event.getPointerCount() - 1 < 2) {
					gesturing = false;
					listener.onGestureEnd(this);
				}
				// Leaving out the lifted finger keeps the next move's delta from jumping: fingers
				// at (100,100) and (300,100), with the second lifted, move the focus from
				// (200,100) to (100,100).
				focus(event, event.getActionIndex(), lastFocus);
				break;
			case MotionEvent.ACTION_UP:
				handled |= onUp(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				cancelPresses();
				handler.removeCallbacks(singleTap);
				if (gesturing) {
					gesturing = false;
					listener.onGestureEnd(this);
				}
				listener.onCancel(new PointF(lastFocus.x, lastFocus.y), event);
				reset();
				break;
			default:
				break;
		}
		return handled;
	}

	private boolean onDown(MotionEvent event) {
		boolean handled = listener.onMajorFingerDown(event);
		// A second tap needs an earlier plain tap, this down within DOUBLE_TAP_TIMEOUT of that
		// tap's up, and the two downs closer than doubleTapSlop. An up at 1000 ms and a down at
		// 1200 ms pass a 300 ms timeout.
		boolean secondTap = pendingTapDown != null && previousUp != null
				&& event.getEventTime() - previousUp.getEventTime() <= DOUBLE_TAP_TIMEOUT
				&& distance(pendingTapDown, event) < doubleTapSlop;
		if (currentDown != null) {
			currentDown.recycle();
		}
		currentDown = MotionEvent.obtain(event);
		focus(event, -1, lastFocus);
		scrolling = longPressed = multiTouched = gesturing = false;
		if (secondTap) {
			handler.removeCallbacks(singleTap);
			doubleTapping = true;
			// The double tap is reported at the second down. No show-press or long-press is posted
			// for it, and doubleTapping keeps its up from reporting a tap.
			handled |= listener.onDoubleTap(pendingTapDown, event, event);
			pendingTapDown = null;
		} else {
			doubleTapping = false;
			handler.postDelayed(showPress, TAP_TIMEOUT);
			handler.postDelayed(longPress, LONG_PRESS_TIMEOUT);
		}
		// onDown comes last, after onMajorFingerDown and any onDoubleTap; the non-short-circuit |
		// runs every callback whatever the earlier ones return.
		return handled | listener.onDown(event);
	}

	private boolean onMove(MotionEvent event) {
		if (currentDown == null) {
			return false;
		}
		PointF focus = focus(event, -1, new PointF());
		// Deltas are old focus minus new, so moving right by 10 px gives dx = -10, while the
		// translation getters report +10.
		float dx = lastFocus.x - focus.x;
		float dy = lastFocus.y - focus.y;
		boolean handled = false;
		if (gesturing && event.getPointerCount() >= 2) {
			float span = span(event);
			float angle = angle(event);
			scaleFactor = lastSpan > 0 ? span / lastSpan : 1f;
			rotation = angle - lastAngle;
			// atan2 gives angles in (-180, 180], so a raw difference can approach ±360 and is
			// wrapped back: 170° to -170° gives -340, reported as +20.
			if (rotation > 180f) {
				rotation -= 360f;
			} else if (rotation < -180f) {
				rotation += 360f;
			}
			translationX = -dx;
			translationY = -dy;
			lastSpan = span;
			lastAngle = angle;
			lastFocus.set(focus);
			handled = listener.onGestureUpdate(this);
			// During a two-finger gesture a move reports onGestureUpdate and onMajorScroll and
			// stops here, so no onScroll is sent.
			return handled | listener.onMajorScroll(currentDown, event, dx, dy);
		}
		if (!scrolling && !longPressed) {
			// Until the first finger leaves touchSlop around its down, moves are ignored and
			// lastFocus stays put, so the first onScroll carries all movement since the down. With
			// an 8 px slop, rightward moves to 5 and then 12 px give no call, then dx = -12.
			if (distance(currentDown, event) <= touchSlop) {
				return false;
			}
			scrolling = true;
			cancelPresses();
		}
		lastFocus.set(focus);
		if (scrolling) {
			handled = listener.onScroll(currentDown, event, dx, dy);
		}
		return handled;
	}

	private boolean onUp(MotionEvent event) {
		boolean handled = listener.onMajorFingerUp(event);
		cancelPresses();
		if (currentDown == null) {
			return handled;
		}
		if (longPressed) {
			handled |= listener.onLongPressUp(event);
		} else if (doubleTapping) {
			// the second tap of a double tap ends here
		} else if (!scrolling && !multiTouched) {
			// A plain tap (not a long press or double tap, no scroll, no second finger) is
			// reported at once; the posted singleTap confirms it later.
			handled |= listener.onTap(currentDown, event);
			// A tap still pending, such as an earlier one too far away to pair with this one, is
			// confirmed as single now, before this tap replaces it.
			if (pendingTapDown != null) {
				handler.removeCallbacks(singleTap);
				singleTap.run();
			}
			if (previousUp != null) {
				previousUp.recycle();
			}
			previousUp = MotionEvent.obtain(event);
			if (pendingTapDown != null) {
				pendingTapDown.recycle();
			}
			pendingTapDown = MotionEvent.obtain(currentDown);
			handler.postDelayed(singleTap, DOUBLE_TAP_TIMEOUT);
		} else if (scrolling && !multiTouched) {
			// Only a one-finger scroll can end as a fling; a press that had a second finger
			// reports nothing further at its up.
			handled |= fling(event);
		}
		reset();
		return handled;
	}

	private boolean fling(MotionEvent up) {
		// Velocities are in pixels per second, capped at maxFlingVelocity; a fling needs at least
		// minFlingVelocity on either axis.
		velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
		float vx = velocityTracker.getXVelocity();
		float vy = velocityTracker.getYVelocity();
		if (Math.abs(vx) < minFlingVelocity && Math.abs(vy) < minFlingVelocity) {
			return false;
		}
		boolean handled = listener.onFling(currentDown, up, vx, vy);
		float distanceX = up.getX() - currentDown.getX();
		float distanceY = up.getY() - currentDown.getY();
		// The direction comes from the first finger's displacement, not its velocity: the larger
		// axis wins and must reach flingSlop. Down (100,500) and up (400,480) give 300 against
		// -20, a left-to-right fling.
		if (Math.abs(distanceX) >= Math.abs(distanceY)) {
			if (Math.abs(distanceX) >= flingSlop) {
				handled |= distanceX < 0 ? listener.onFlingFromRightToLeft(currentDown, up, vx, vy)
						: listener.onFlingFromLeftToRight(currentDown, up, vx, vy);
			}
		} else if (Math.abs(distanceY) >= flingSlop) {
			// Screen y grows downward, so a negative distanceY is a fling from bottom to top.
			handled |= distanceY < 0 ? listener.onFlingFromBottomToTop(currentDown, up, vx, vy)
					: listener.onFlingFromTopToBottom(currentDown, up, vx, vy);
		}
		return handled;
	}

	private void cancelPresses() {
		handler.removeCallbacks(showPress);
		handler.removeCallbacks(longPress);
	}

	private void reset() {
		scrolling = longPressed = doubleTapping = multiTouched = gesturing = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** Focus of the pointers still down, leaving out the one at skipIndex (-1: none). */
	private static PointF focus(MotionEvent event, int skipIndex, PointF out) {
		float sumX = 0f;
		float sumY = 0f;
		int count = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != skipIndex) {
				sumX += event.getX(i);
				sumY += event.getY(i);
				count++;
			}
		}
		if (count > 0) {
			out.set(sumX / count, sumY / count);
		}
		return out;
	}

	private static float span(MotionEvent event) {
		// Uses only pointers 0 and 1, so a third finger is ignored; it needs at least two
		// pointers.
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}

	private static float distance(MotionEvent from, MotionEvent to) {
		return (float) Math.hypot(to.getX() - from.getX(), to.getY() - from.getY());
	}

	/**
	 * 手势回调; 每个方法都有空的默认实现, 返回 true 表示已处理
	 */
	public interface GestureListener {
		/**
		 * A View that implements this interface fills this role with its own onTouchEvent, as
		 * AbsLayerContainer does.
		 */
		default boolean onTouchEvent(MotionEvent e) {
			return false;
		}

		default boolean onDown(MotionEvent e) {
			return false;
		}

		default void onShowPress(MotionEvent e) {
		}

		/** 手指抬起时的点击(未移动、非长按、非双击) */
		default boolean onTap(MotionEvent e, MotionEvent rawEvent) {
			return false;
		}

		/** 确认为单击(双击超时内没有第二次点击) */
		default void onSingleTap(MotionEvent e1, MotionEvent e2) {
		}

		default boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent rawEvent) {
			return false;
		}

		default void onLongPress(MotionEvent e) {
		}

		default boolean onLongPressUp(MotionEvent e) {
			return false;
		}

		default boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		/** 多指按下时主手指(焦点)的滚动 */
		default boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		default boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		default boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		default boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		default boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		default boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		default boolean onMajorFingerDown(MotionEvent event) {
			return false;
		}

		default boolean onMinorFingerDown(MotionEvent event) {
			return false;
		}

		default boolean onMajorFingerUp(MotionEvent event) {
			return false;
		}

		default boolean onMinorFingerUp(MotionEvent event) {
			return false;
		}

		/** 两指手势开始 */
		default boolean onGesture(LayerGesture gesture) {
			return false;
		}

		/** 两指手势更新: 见 getScaleFactor, getRotation, getTranslationX/Y */
		default boolean onGestureUpdate(LayerGesture gesture) {
			return false;
		}

		default void onGestureEnd(LayerGesture gesture) {
		}

		default void onCancel(PointF lastFocus, MotionEvent lastEvent) {
		}
	}

	/**
	 * 只关心部分手势时使用的空实现
	 */
	public static class OnGestureListener implements GestureListener {
	}

	/**
	 * 只关心点击时使用
	 */
	public interface OnTapListener extends GestureListener {
		/**
		 * Redeclared without a default, so it is the only abstract method and a lambda can
		 * implement the listener.
		 */
		@Override
		boolean onTap(MotionEvent e, MotionEvent rawEvent);
	}
}
