package com.renvozo.widget.layeredimageview.layer;

/**
 * 双击手势动作
 */
public enum ImageMatrixLayer$DoubleTapAction {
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

	private ImageMatrixLayer$DoubleTapAction(int action) {
		mAction = action;
	}

	/**
	 * Only codes 0 to 5 are mapped here. Any other value yields NONE, including 6 and 7, even
	 * though SCALE_MAX_OR_RESTORE and SCALE_MIN_OR_RESTORE return those from value().
	 */
	public static ImageMatrixLayer$DoubleTapAction valueOf(int value) {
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
