/*
 * Checks NativeBitmap lifetime and decodes an image file into a Bitmap downsampled to fit a pixel
 * budget.
 */
package com.renvozo.core.mbccorelite.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;

public class NativeBitmapUtil {
	private static final String TAG = "NativeBitmapUtil";
	public static final int DETECT_MAX_SIZE = 640;

	/**
	 * 回收NativeBitmap
	 */
	public static void clearBitmap(NativeBitmap nativeBitmap){
		if(nativeBitmap!=null){
			Debug.d("NativeBitmap","clearBitmap="+nativeBitmap.toString());
			nativeBitmap.recycle();
		}
	}

	/**
	 * 是否可用NativeBitmap
	 */
	public static boolean isAvailableBitmap(NativeBitmap nativeBitmap){
		if(nativeBitmap == null || nativeBitmap.isRecycled()){
			return false;
		}
		return true;
	}

	/**
	 * 获取bitmap
	 */
	public static Bitmap loadBitmapFromDecodeFile(final String imagePath, int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inJustDecodeBounds = true;
		// This first pass, with inJustDecodeBounds set, only fills in the image dimensions and
		// allocates no pixels, so the sample size can be chosen before the real decode.
		BitmapFactory.decodeFile(imagePath, options);
		// The limit passed is a total pixel count, maxWidth * maxHeight, not a bound on each side.
		options.inSampleSize = BitmapUtils.computeSampleSize(options, -1, maxWidth * maxHeight);
		Debug.i(TAG, "options.inSampleSize = " + options.inSampleSize);
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		try {
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		} catch (OutOfMemoryError e) {
			Debug.l(e);
		}
		return bitmap;
	}
}
