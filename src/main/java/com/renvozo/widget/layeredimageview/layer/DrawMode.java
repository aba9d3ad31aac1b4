/*
 * Names two mask drawing modes with the int codes 0 and 1; valueOf(int) reverses value() and sends
 * any other code to DRAW_PATH.
 */
package com.renvozo.widget.layeredimageview.layer;

public enum DrawMode {
	/**
	 * 点绘制模式, 使用点来绘制蒙板
	 */
	DRAW_POINT(0),
	/**
	 * 涂抹绘制模式,根据手指在屏幕上的活动迹线来绘制蒙板
	 */
	DRAW_PATH(1);

	private int mValue;

	private DrawMode(int value) {
		mValue = value;
	}

	public int value() {
		return mValue;
	}

	public static DrawMode valueOf(int value) {
		switch (value) {
			case 0:
				return DRAW_POINT;
			case 1:
				return DRAW_PATH;
			default:
				return DRAW_PATH;
		}
	}
}
