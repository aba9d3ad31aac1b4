package com.renvozo.widget.layeredimageview.layer;

/**
 * 滚动手势行为类型
 */
public enum ImageMatrixLayer$ScrollAction {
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

	private ImageMatrixLayer$ScrollAction(int action) {
		mAction = action;
	}

	/**
	 * Codes 0 to 3 match value(). Any other value yields NONE, which by its own doc ignores scroll
	 * gestures.
	 */
	public static ImageMatrixLayer$ScrollAction valueOf(int value) {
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
