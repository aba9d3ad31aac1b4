/*
 * Fits the container's drawable into its padded content area and lets touch gestures zoom and pan
 * it. The matrix shown is always baseMatrix followed by suppMatrix. updateBaseMatrix recomputes
 * the centred fit when the size or drawable changes, and it clears the user transform. Taps, long
 * presses, scrolls and pinches change suppMatrix, either at once or through animateTo. Every
 * change goes through applyMatrix, which pushes the product to the container and refreshes
 * displayRect, the rect that drag and the hooks read. When a finger lifts or a gesture ends or is
 * cancelled, settle animates the translation so the image either covers the content area or sits
 * centred in it.
 */
package com.renvozo.widget.layeredimageview.layer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.renvozo.widget.layeredimageview.AbsLayerContainer;
import com.renvozo.widget.layeredimageview.LayerGesture;

/**
 * 图像矩阵图层: 把容器中的图像按内容区域居中适配, 并按设定的手势动作缩放、拖动图像
 * (基础矩阵 × 用户矩阵 = 容器的图像矩阵)
 */
public class ImageMatrixLayer extends BaseLayer<AbsLayerContainer> {
	/**
	 * Tolerance for float comparisons of scales and sizes, so rounding after repeated matrix
	 * products does not count as a change.
	 */
	private static final float EPSILON = 0.001f;

	/**
	 * baseMatrix is the drawable's fit into contentRect, and suppMatrix is applied after it in
	 * view pixels, so identity suppMatrix means the plain fitted image; drawMatrix holds their
	 * product as last set on the container.
	 */
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Only updateBaseMatrix fills contentRect, so clamping and dragging rely on it having run
	 * after the last size change; displayRect is the drawable's bounds mapped through drawMatrix.
	 */
	private final RectF contentRect = new RectF();
	private final RectF displayRect = new RectF();
	/**
	 * Scratch buffer that every getScale call overwrites.
	 */
	private final float[] values = new float[9];

	/**
	 * The limits are user scales relative to the fitted image, not to drawable pixels: with the
	 * defaults, 0.5 shows the fit at half size and 3 at three times.
	 */
	private float minScale = 0.5f;
	private float maxScale = 3.0f;
	/**
	 * Step factors multiply the current user scale: from 1, one step in asks for 1.1 and one step
	 * out for 0.9, each still clamped to the limits.
	 */
	private float zoomInStepSize = 1.1f;
	private float zoomOutStepSize = 0.9f;
	/**
	 * A duration of 0 or less makes animateTo jump straight to its target.
	 */
	private int animationDuration = 250;
	private Interpolator animationInterpolator = new DecelerateInterpolator();
	private int dampingLevel = 1;
	/**
	 * Each action's value() is the code passed to performAction; the 0 of NONE falls to its
	 * default and does nothing.
	 */
	private SingleTapAction singleTapAction = SingleTapAction.NONE;
	private DoubleTapAction doubleTapAction = DoubleTapAction.NONE;
	private LongPressAction longPressAction = LongPressAction.NONE;
	private ScrollAction scrollAction = ScrollAction.BOTH_SINGLE_AND_MULTIPLE;
	private PinchAction pinchAction = PinchAction.SCALE;

	/**
	 * The running settle, zoom or reset animation, or null; a finger down, a pinch start, a new
	 * animation, updateBaseMatrix and resetSuppMatrix all cancel it.
	 */
	private ValueAnimator animator;
	/** Whether the touch now under way moved, scaled or zoomed the image. */
	private boolean gestureHandled;

	public ImageMatrixLayer(AbsLayerContainer container, Context context) {
		super(container);
		// Without the MATRIX scale type an ImageView ignores setImageMatrix and lays the drawable
		// out by itself.
		container.setScaleType(ImageView.ScaleType.MATRIX);
	}

	//region 设置

	public void setAnimationDuration(int animationDuration) {
		this.animationDuration = animationDuration;
	}

	public void setAnimationInterpolator(Interpolator interpolator) {
		this.animationInterpolator = interpolator;
	}

	/**
	 * 拖出边界时的阻尼: 超出边界的拖动只移动 1 / (1 + level)
	 */
	public void setDampingLevel(int level) {
		this.dampingLevel = level;
	}

	public void setMaxScale(float maxScale) {
		// Only later zooms see a new limit; the current scale is not clamped here.
		this.maxScale = maxScale;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	public void setZoomInStepSize(float stepSize) {
		this.zoomInStepSize = stepSize;
	}

	public void setZoomOutStepSize(float stepSize) {
		this.zoomOutStepSize = stepSize;
	}

	public void setSingleTapAction(SingleTapAction action) {
		this.singleTapAction = action;
	}

	public void setDoubleTapAction(DoubleTapAction action) {
		this.doubleTapAction = action;
	}

	public void setLongPressAction(LongPressAction action) {
		this.longPressAction = action;
	}

	public void setScrollAction(ScrollAction action) {
		this.scrollAction = action;
	}

	public void setPinchAction(PinchAction action) {
		this.pinchAction = action;
	}
	//endregion

	//region 矩阵

	/** 用户缩放比例, 1 为初始状态 */
	public float getScale() {
		suppMatrix.getValues(values);
		// The hypot of the x-scale and y-skew terms gives the scale even for a rotated matrix:
		// after postScale(2, 2) they are 2 and 0, so the result is 2.
		return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
	}

	/** 图像当前在容器中的显示区域 */
	public RectF getDisplayRect() {
		// The live field is returned, and applyMatrix rewrites it in place, so a caller that keeps
		// it sees later changes.
		return displayRect;
	}

	/** 图像适配的内容区域, 默认为容器去掉内边距 */
	protected void getContentRect(RectF out) {
		AbsLayerContainer container = getContainer();
		// Subclasses may override this to fit into another area; updateBaseMatrix reads it once
		// per recompute.
		out.set(container.getPaddingLeft(), container.getPaddingTop(),
				container.getWidth() - container.getPaddingRight(), container.getHeight() - container.getPaddingBottom());
	}

	protected boolean isGestureHandled() {
		return gestureHandled;
	}

	/**
	 * 重新计算基础矩阵(图像按内容区域居中适配), 并清除用户的缩放与拖动
	 */
	protected void updateBaseMatrix() {
		// A running animation would otherwise keep writing the old user transform over the freshly
		// reset one.
		cancelAnimation();
		suppMatrix.reset();
		baseMatrix.reset();
		Drawable drawable = getContainer().getDrawable();
		getContentRect(contentRect);
		// With no drawable, a zero-sized drawable or a view not yet laid out, baseMatrix stays
		// identity and the drawable shows at its own size from the top-left.
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& contentRect.width() > 0 && contentRect.height() > 0) {
			RectF drawableRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			// CENTER keeps the aspect ratio: a 200 by 100 drawable in a 1000 by 1000 area is
			// scaled by 5 to 1000 by 500 and moved down 250 to centre it.
			baseMatrix.setRectToRect(drawableRect, contentRect, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
		// The hook receives drawMatrix itself, already applied to the container.
		onBaseMatrixChanged(drawMatrix);
	}

	/** 立即回到初始状态 */
	protected void resetSuppMatrix() {
		cancelAnimation();
		suppMatrix.reset();
		applyMatrix();
	}

	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		// postConcat applies suppMatrix after the fit, so its translations and zoom focus points
		// are in view pixels rather than drawable pixels.
		drawMatrix.postConcat(suppMatrix);
		getContainer().setImageMatrix(drawMatrix);
		mapDrawable(drawMatrix, displayRect);
		// The hook runs before invalidate, on every matrix change including each animation frame.
		onMatrixApplied(drawMatrix, getScale(), displayRect);
		getContainer().invalidate();
	}

	private void mapDrawable(Matrix matrix, RectF out) {
		Drawable drawable = getContainer().getDrawable();
		if (drawable == null) {
			// With no drawable, displayRect becomes empty, so drag sees zero width and height and
			// moves nothing.
			out.setEmpty();
			return;
		}
		out.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(out);
	}

	/** 把用户矩阵平移到不露出内容区域的位置; 小于内容区域的方向居中 */
	private void clampTranslation(Matrix supp) {
		// The clamp works on the matrix passed in, which is a copy in both callers, so suppMatrix
		// changes only when the result is animated or applied.
		Matrix matrix = new Matrix(baseMatrix);
		matrix.postConcat(supp);
		RectF rect = new RectF();
		mapDrawable(matrix, rect);
		supp.postTranslate(clampDelta(rect.left, rect.right, contentRect.left, contentRect.right),
				clampDelta(rect.top, rect.bottom, contentRect.top, contentRect.bottom));
	}

	private static float clampDelta(float start, float end, float contentStart, float contentEnd) {
		// A side no longer than the content area is centred: an image from 100 to 500 in content
		// from 0 to 1000 has centre 300, so the delta is 500 - 300 = 200.
		if (end - start <= contentEnd - contentStart) {
			return (contentStart + contentEnd) / 2f - (start + end) / 2f;
		}
		// A longer side must leave no gap: 50 to 1250 in content 0 to 1000 gives -50, pulling its
		// start back to the edge, while -400 to 800 gives 1000 - 800 = 200.
		if (start > contentStart) {
			return contentStart - start;
		}
		if (end < contentEnd) {
			return contentEnd - end;
		}
		return 0f;
	}

	private void animateTo(Matrix target) {
		cancelAnimation();
		if (animationDuration <= 0) {
			suppMatrix.set(target);
			applyMatrix();
			return;
		}
		// The nine entries are read once, so the animation runs between fixed end points.
		final float[] from = new float[9];
		final float[] to = new float[9];
		suppMatrix.getValues(from);
		target.getValues(to);
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(animationDuration);
		animator.setInterpolator(animationInterpolator);
		animator.addUpdateListener(animation -> {
			float fraction = (float) animation.getAnimatedValue();
			float[] current = new float[9];
			for (int i = 0; i < 9; i++) {
				// Each entry is blended linearly by the interpolated fraction; at fraction 0.5 a
				// scale going from 1 to 3 shows 2.
				current[i] = from[i] + (to[i] - from[i]) * fraction;
			}
			suppMatrix.setValues(current);
			applyMatrix();
		});
		animator.start();
	}

	private void cancelAnimation() {
		if (animator != null) {
			// Cancelling leaves suppMatrix at the last frame reached; nothing snaps to the target.
			animator.cancel();
			animator = null;
		}
	}

	/** 缩放到给定比例(限制在最小与最大比例之间), 以 (focusX, focusY) 为中心 */
	public boolean zoomTo(float scale, float focusX, float focusY) {
		// The request is clamped first: asking for 5 with a maximum of 3 zooms to 3.
		float target = Math.max(minScale, Math.min(maxScale, scale));
		float current = getScale();
		// Returns false without animating when the scale is already within EPSILON of the clamped
		// target; a scale of 0 is rejected because it is the divisor below.
		if (current <= 0 || Math.abs(target - current) < EPSILON) {
			return false;
		}
		Matrix matrix = new Matrix(suppMatrix);
		// Scaling by the ratio about the focus keeps that view point still: at scale 1.5 a target
		// of 3 applies a factor of 2.
		matrix.postScale(target / current, target / current, focusX, focusY);
		// The translation is clamped for the end state before animating, so the zoom ends without
		// exposing empty space.
		clampTranslation(matrix);
		animateTo(matrix);
		return true;
	}

	/**
	 * 以动画还原到初始状态; 已处于初始状态时不执行
	 */
	public boolean reset() {
		// An identity matrix means no user zoom or pan, so there is nothing to animate and false
		// is returned.
		if (suppMatrix.isIdentity()) {
			return false;
		}
		animateTo(new Matrix());
		return true;
	}

	private void settle() {
		Matrix matrix = new Matrix(suppMatrix);
		clampTranslation(matrix);
		// Animates only when clamping moved the image, so a finger lift with nothing to correct
		// starts no animation.
		if (!matrix.equals(suppMatrix)) {
			animateTo(matrix);
		}
	}

	/** 各手势动作共用的取值: 1 至最大, 2 至最小, 3 放大一步, 4 缩小一步, 5 还原, 6/7 最大/最小或还原 */
	private boolean performAction(int action, float focusX, float focusY) {
		// Read once before the switch, so cases 6 and 7 compare the scale as it stood when the
		// gesture fired.
		float scale = getScale();
		switch (action) {
			case 1:
				return zoomTo(maxScale, focusX, focusY);
			case 2:
				return zoomTo(minScale, focusX, focusY);
			case 3:
				// From 2 with a step of 1.1 the request is 2.2, which zoomTo then clamps to the
				// limits.
				return zoomTo(scale * zoomInStepSize, focusX, focusY);
			case 4:
				return zoomTo(scale * zoomOutStepSize, focusX, focusY);
			case 5:
				return reset();
			case 6:
				// Within EPSILON of maxScale counts as already at the maximum, so a repeat there
				// resets instead of being a no-op zoom.
				return scale >= maxScale - EPSILON ? reset() : zoomTo(maxScale, focusX, focusY);
			case 7:
				return scale <= minScale + EPSILON ? reset() : zoomTo(minScale, focusX, focusY);
			default:
				return false;
		}
	}

	/**
	 * 拖动图像; 只在图像超出内容区域的方向上移动, 移出边界的部分带阻尼
	 */
	private boolean drag(float dx, float dy, boolean isMajor) {
		RectF rect = displayRect;
		// An axis on which the image fits inside the content area is not dragged at all.
		dx = rect.width() > contentRect.width() + EPSILON ? damp(dx, rect.left, rect.right, contentRect.left, contentRect.right) : 0f;
		dy = rect.height() > contentRect.height() + EPSILON ? damp(dy, rect.top, rect.bottom, contentRect.top, contentRect.bottom) : 0f;
		// False tells the caller that the scroll moved nothing, for example when the whole image
		// fits.
		if (dx == 0f && dy == 0f) {
			return false;
		}
		suppMatrix.postTranslate(dx, dy);
		// The translation is not clamped here; settle pulls any overshoot back when the finger
		// lifts.
		applyMatrix();
		onTranslated(dx, dy, isMajor);
		return true;
	}

	private float damp(float delta, float start, float end, float contentStart, float contentEnd) {
		// Outward means the move would widen a gap between that image edge and the content edge:
		// with level 1 a 10 pixel pull past the left edge moves 5, and with level 3 it moves 2.5.
		boolean outward = (delta > 0 && start + delta > contentStart) || (delta < 0 && end + delta < contentEnd);
		// Negative levels count as 0, so the delta then passes through unchanged.
		return outward ? delta / (1 + Math.max(0, dampingLevel)) : delta;
	}

	/** 基础矩阵重新计算后调用 */
	protected void onBaseMatrixChanged(Matrix matrix) {
	}

	/** 每次图像矩阵改变后调用 */
	protected void onMatrixApplied(Matrix matrix, float scale, RectF displayRect) {
	}

	/**
	 * Called after each successful drag with the damped deltas actually applied; drag is reached
	 * only from onScroll, so isMajor is always true here.
	 */
	protected void onTranslated(float dx, float dy, boolean isMajor) {
	}

	/**
	 * Called once when onGesture accepts a gesture, with the user scale before it and the
	 * gesture's rotation.
	 */
	protected void onScaleStarted(float scale, float rotate, boolean isMajor) {
	}
	//endregion

	//region 容器与手势的回调

	@Override
	public void onSizeChanged(int w, int h) {
		// Any size change refits the image and drops the user's zoom and pan.
		updateBaseMatrix();
	}

	@Override
	public void onDrawableChanged(Drawable drawable) {
		updateBaseMatrix();
	}

	@Override
	public boolean onMajorFingerDown(MotionEvent event) {
		// Touching stops a running animation where it is, and the flag starts fresh for this
		// touch.
		cancelAnimation();
		gestureHandled = false;
		return false;
	}

	@Override
	public boolean onMajorFingerUp(MotionEvent event) {
		settle();
		return false;
	}

	@Override
	public void onCancel(PointF lastFocus, MotionEvent lastEvent) {
		settle();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Single-finger scrolling is handled only for SINGLE_POINTER_DRAG and
		// BOTH_SINGLE_AND_MULTIPLE.
		if (scrollAction != ScrollAction.SINGLE_POINTER_DRAG && scrollAction != ScrollAction.BOTH_SINGLE_AND_MULTIPLE) {
			return false;
		}
		// The distances are negated before dragging, so a positive distanceX moves the image left.
		boolean moved = drag(-distanceX, -distanceY, true);
		gestureHandled |= moved;
		return moved;
	}

	@Override
	public boolean onGesture(LayerGesture gesture) {
		// The gesture is accepted when pinch scaling or multi-finger dragging is on; otherwise
		// false is returned and no state changes.
		if (pinchAction != PinchAction.SCALE && scrollAction != ScrollAction.MULTIPLE_POINTERS_DRAG
				&& scrollAction != ScrollAction.BOTH_SINGLE_AND_MULTIPLE) {
			return false;
		}
		cancelAnimation();
		// Marking the touch handled here means it counts as a gesture even if later updates change
		// nothing.
		gestureHandled = true;
		onScaleStarted(getScale(), gesture.getRotation(), false);
		return true;
	}

	@Override
	public boolean onGestureUpdate(LayerGesture gesture) {
		boolean handled = false;
		if (pinchAction == PinchAction.SCALE) {
			float current = getScale();
			// Each update's factor applies to the current scale and is clamped, so pinching stops
			// at the limit: at 2.8 with factor 1.2 and a maximum of 3 the applied ratio is 3 /
			// 2.8.
			float target = Math.max(minScale, Math.min(maxScale, current * gesture.getScaleFactor()));
			if (current > 0 && Math.abs(target - current) >= EPSILON) {
				suppMatrix.postScale(target / current, target / current, gesture.getFocusX(), gesture.getFocusY());
				handled = true;
			}
		}
		if (scrollAction == ScrollAction.MULTIPLE_POINTERS_DRAG || scrollAction == ScrollAction.BOTH_SINGLE_AND_MULTIPLE) {
			// Two-finger panning is added without clamping or damping; the settle in onGestureEnd
			// corrects it.
			suppMatrix.postTranslate(gesture.getTranslationX(), gesture.getTranslationY());
			handled = true;
		}
		if (handled) {
			// applyMatrix runs once for both changes, so the container sees one matrix per update.
			applyMatrix();
		}
		return handled;
	}

	@Override
	public void onGestureEnd(LayerGesture gesture) {
		settle();
	}

	@Override
	public void onSingleTap(MotionEvent e1, MotionEvent e2) {
		performAction(singleTapAction.value(), e2.getX(), e2.getY());
	}

	@Override
	public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent rawEvent) {
		// Tap actions zoom about the position of e2.
		boolean handled = performAction(doubleTapAction.value(), e2.getX(), e2.getY());
		gestureHandled |= handled;
		return handled;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		gestureHandled |= performAction(longPressAction.value(), e.getX(), e.getY());
	}
	//endregion

	/**
	 * 单击手势动作
	 */
	public enum SingleTapAction {
		/**
		 * 无点击手势
		 */
		NONE(0),
		/**
		 * 响应点击手势,将图像放大到最大比例
		 */
		ZOOM_IN_TO_MAX_SCALE(1),
		/**
		 * 响应点击手势,将图像缩小到最小比例
		 */
		ZOOM_OUT_TO_MIN_SCALE(2),
		/**
		 * 响应点击手势,每点击一次将图像放大一次
		 */
		ZOOM_IN_STEP_BY_STEP(3),
		/**
		 * 响应点击手势,每点击一次将图像缩小一次
		 */
		ZOOM_OUT_STEP_BY_STEP(4),
		/**
		 * 响应点击手势,将图像还原到初始状态,若已经处于初始状态,则不执行
		 */
		RESTORE(5),
		/**
		 * 响应点击手势,若已处于最大缩放状态下则还原,否则将图像放大至最大缩放状态
		 */
		SCALE_MAX_OR_RESTORE(6),
		/**
		 * 响应点击手势,若已处于最小缩放状态下则还原,否则将图像缩小至最小缩放状态
		 */
		SCALE_MIN_OR_RESTORE(7),;

		private int mAction;

		private SingleTapAction(int action) {
			mAction = action;
		}

		/**
		 * 通过给定的整型值获取对应的枚举
		 *
		 * @param value
		 * 		整型值
		 *
		 * @return 对应的枚举值
		 */
		public static SingleTapAction valueOf(int value) {
			// Only codes 0 to 5 are mapped here. Any other value yields NONE, including 6 and 7, even
			// though SCALE_MAX_OR_RESTORE and SCALE_MIN_OR_RESTORE return those from value().
			switch (value) {
				case 0:
					return NONE;
				case 1:
					return ZOOM_IN_TO_MAX_SCALE;
				case 2:
					return ZOOM_OUT_TO_MIN_SCALE;
				case 3:
					return ZOOM_IN_STEP_BY_STEP;
				case 4:
					return ZOOM_OUT_STEP_BY_STEP;
				case 5:
					return RESTORE;
				default:
					return NONE;
			}
		}

		public int value() {
			return mAction;
		}
	}

	/**
	 * 双击手势动作
	 */
	public enum DoubleTapAction {
		/**
		 * 不响应双击手势
		 */
		NONE(0),
		/**
		 * 响应双击手势,将图像放大到最大比例
		 */
		ZOOM_IN_TO_MAX_SCALE(1),
		/**
		 * 响应双击手势,将图像缩小到最小比例
		 */
		ZOOM_OUT_TO_MIN_SCALE(2),
		/**
		 * 响应双击手势,每双击一次将图像放大一次
		 */
		ZOOM_IN_STEP_BY_STEP(3),
		/**
		 * 响应双击手势,每双击一次将图像缩小一次
		 */
		ZOOM_OUT_STEP_BY_STEP(4),
		/**
		 * 响应双击手势,将图像还原到初始状态,若已经处于初始状态,则不执行
		 */
		RESTORE(5),
		/**
		 * 响应双击手势,若已处于最大缩放状态下则还原,否则将图像放大至最大缩放状态
		 */
		SCALE_MAX_OR_RESTORE(6),
		/**
		 * 响应双击手势,若已处于最小缩放状态下则还原,否则将图像缩小至最小缩放状态
		 */
		SCALE_MIN_OR_RESTORE(7),
		;

		private int mAction;

		private DoubleTapAction(int action) {
			mAction = action;
		}

		/**
		 * Only codes 0 to 5 are mapped here. Any other value yields NONE, including 6 and 7, even
		 * though SCALE_MAX_OR_RESTORE and SCALE_MIN_OR_RESTORE return those from value().
		 */
		public static DoubleTapAction valueOf(int value) {
			switch (value) {
				case 0:
					return NONE;
				case 1:
					return ZOOM_IN_TO_MAX_SCALE;
				case 2:
					return ZOOM_OUT_TO_MIN_SCALE;
				case 3:
					return ZOOM_IN_STEP_BY_STEP;
				case 4:
					return ZOOM_OUT_STEP_BY_STEP;
				case 5:
					return RESTORE;
				default:
					return NONE;
			}
		}

		public int value() {
			return mAction;
		}
	}

	/**
	 * 长按手势动作
	 */
	public enum LongPressAction {
		/**
		 * 不响应长按手势
		 */
		NONE(0),
		/**
		 * 响应长按手势,缩放至最大比例
		 */
		ZOOM_IN_TO_MAX_SCALE(1),
		/**
		 * 响应长按手势,缩放至最小比例
		 */
		ZOOM_OUT_TO_MIN_SCALE(2),
		/**
		 * 响应长按手势,每长按一次放大一次
		 */
		ZOOM_IN_STEP_BY_STEP(3),
		/**
		 * 响应长按手势,每长按一次缩小一次
		 */
		ZOOM_OUT_STEP_BY_STEP(4),
		/**
		 * 响应长按手势,恢复至初始状态
		 */
		RESTORE(5),
		/**
		 * 响应长按手势,若已处于最大缩放状态下则还原,否则将图像放大至最大缩放状态
		 */
		SCALE_MAX_OR_RESTORE(6),
		/**
		 * 响应长按手势,若已处于最小缩放状态下则还原,否则将图像缩小至最小缩放状态
		 */
		SCALE_MIN_OR_RESTORE(7),;

		private int mAction;

		private LongPressAction(int action) {
			mAction = action;
		}

		/**
		 * Only codes 0 to 5 are mapped here. Any other value yields NONE, including 6 and 7, which
		 * SCALE_MAX_OR_RESTORE and SCALE_MIN_OR_RESTORE return from value().
		 */
		public static LongPressAction valueOf(int value) {
			switch (value) {
				case 0:
					return NONE;
				case 1:
					return ZOOM_IN_TO_MAX_SCALE;
				case 2:
					return ZOOM_OUT_TO_MIN_SCALE;
				case 3:
					return ZOOM_IN_STEP_BY_STEP;
				case 4:
					return ZOOM_OUT_STEP_BY_STEP;
				case 5:
					return RESTORE;
				default:
					return NONE;
			}
		}

		public int value() {
			return mAction;
		}
	}

	/**
	 * 滚动手势行为类型
	 */
	public enum ScrollAction {
		/**
		 * 不响应滚动手势
		 */
		NONE(0),
		/**
		 * 响应单指滚动手势
		 */
		SINGLE_POINTER_DRAG(1),
		/**
		 * 响应多指滚动手势
		 */
		MULTIPLE_POINTERS_DRAG(2),
		/**
		 * 响应单指与多指滚动手势
		 */
		BOTH_SINGLE_AND_MULTIPLE(3),
		;

		private int mAction;

		private ScrollAction(int action) {
			mAction = action;
		}

		/**
		 * Codes 0 to 3 match value(). Any other value yields NONE, which by its own doc ignores scroll
		 * gestures.
		 */
		public static ScrollAction valueOf(int value) {
			switch (value) {
				case 0:
					return NONE;
				case 1:
					return SINGLE_POINTER_DRAG;
				case 2:
					return MULTIPLE_POINTERS_DRAG;
				case 3:
					return BOTH_SINGLE_AND_MULTIPLE;
				default:
					return NONE;
			}
		}

		public int value() {
			return mAction;
		}
	}

	/**
	 * 两指张合手势状态
	 */
	public enum PinchAction {
		/**
		 * 不响应两指张合手势
		 */
		NONE(0),
		/**
		 * 响应两指张合手势,根据两指间距改变变改变图像缩放比例
		 */
		SCALE(1);

		private int mAction;

		private PinchAction(int action) {
			mAction = action;
		}

		/**
		 * Any value other than 1, negative included, yields NONE, so pinch handling stays off for
		 * unknown codes.
		 */
		public static PinchAction valueOf(int value) {
			switch (value) {
				case 0:
					return NONE;
				case 1:
					return SCALE;
				default:
					return NONE;
			}
		}

		public int value() {
			return mAction;
		}
	}
}
