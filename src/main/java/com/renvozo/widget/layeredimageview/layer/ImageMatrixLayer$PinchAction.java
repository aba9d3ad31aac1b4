package com.renvozo.widget.layeredimageview.layer;

/**
 * 两指张合手势状态
 */
public enum ImageMatrixLayer$PinchAction {
	/**
	 * 不响应两指张合手势
	 */
	NONE(0),
	/**
	 * 响应两指张合手势,根据两指间距改变变改变图像缩放比例
	 */
	SCALE(1);

	private int mAction;

	private ImageMatrixLayer$PinchAction(int action) {
		mAction = action;
	}

	/**
	 * Any value other than 1, negative included, yields NONE, so pinch handling stays off for
	 * unknown codes.
	 */
	public static ImageMatrixLayer$PinchAction valueOf(int value) {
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
