/*
 * Most methods convert with the application's display metrics from BaseApplication. One dpToPx
 * overload uses the given context instead. The last three methods return Build fields unchanged.
 */
package com.renvozo.library.util.display;

import android.os.Build;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.renvozo.library.application.BaseApplication;

/**
 * Converts dp and sp to pixels and reads the screen size, with the application's display metrics.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    private static DisplayMetrics metrics() {
        return BaseApplication.getApplication().getResources().getDisplayMetrics();
    }

    public static float dpToPxFloat(float dp) {
        // Pixels are dp times density; for example, 16 dp at density 2.75 gives 44.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel, so 10.5 becomes 11.
        return Math.round(dpToPxFloat(dp));
    }

    public static float spToPx(float sp) {
        // Scales by the density adjusted for the user's font size, so the same sp can give more
        // pixels when the system font is enlarged.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int pxToDp(int px) {
        // Uses float division before rounding; for example, 100 px at density 2.75 is 36.36, which
        // gives 36.
        return Math.round(px / metrics().density);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
