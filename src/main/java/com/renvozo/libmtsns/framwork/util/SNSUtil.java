package com.renvozo.libmtsns.framwork.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Small checks the platforms share.
 */
public final class SNSUtil {
    private SNSUtil() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * A bitmap that exists, is not recycled and has a size.
     */
    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * Whether the app with that package is installed on this device.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
