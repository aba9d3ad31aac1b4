/*
 * Pairs each mask quality with a Bitmap.Config and maps the int codes 0 to 3 onto the constants in
 * declaration order.
 */
package com.renvozo.widget.layeredimageview.layer;

import android.graphics.Bitmap;

public enum MaskQuality {
	ALPHA_8(Bitmap.Config.ALPHA_8),
	RGB_565(Bitmap.Config.RGB_565),
	ARGB_4444(Bitmap.Config.ARGB_4444),
	ARGB_8888(Bitmap.Config.ARGB_8888);

	private Bitmap.Config mConfig;

	private MaskQuality(Bitmap.Config config){
		mConfig = config;
	}

	public Bitmap.Config toBitmapConfig(){
		return mConfig;
	}

	public static MaskQuality valueOf(int value) {

		switch (value) {
			case 0:
				return ALPHA_8;
			case 1:
				return RGB_565;
			case 2:
				return ARGB_4444;
			case 3:
			// Codes outside 0 to 3, such as 7 or -1, fall through to ARGB_8888.
			default:
				return ARGB_8888;
		}
	}
}
