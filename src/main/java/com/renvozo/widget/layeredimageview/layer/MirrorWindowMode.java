/*
 * Two modes: the mirror window either follows the touch point or has its position given by hand.
 */
package com.renvozo.widget.layeredimageview.layer;

public enum MirrorWindowMode {
	/**
	 * 自动捕捉触控点的位置
	 */
	AUTO,
	/**
	 * 手动指定对窗口需要映射的位置
	 */
	MANUAL,
	;
}
