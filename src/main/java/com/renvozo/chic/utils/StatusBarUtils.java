/*
 * Provides the status bar height, read once from the platform dimension resource and cached. It
 * also reports dark-icon support by delegating to the full-display check. A static initializer
 * probes by reflection for vendor window flags.
 */
package com.renvozo.chic.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Window;

import com.renvozo.library.application.BaseApplication;

import java.lang.reflect.Field;

public class StatusBarUtils {

    private static int statusBarHeight = 0;
    private static Class miuiLayoutParamsClass;
    private static Field darkModeFlagField;

    // Probes via reflection for system APIs that switch the status bar icons to dark
    static {
        // Each probe swallows its exception, so class loading never fails; if the class or field
        // is absent, the corresponding static stays null.
        try {
            Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
        } catch (Exception e) {
        }
        try {
            miuiLayoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            darkModeFlagField = miuiLayoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlagField.setAccessible(true);
            Window.class.getMethod("setExtraFlags", int.class, int.class);
        } catch (Exception e) {
        }
    }

    public static boolean isDarkIconSupported() {
        return DisplayUtils.isFullDisplayScreen();
    }

    public static int getStatusBarHeight() {
        // 0 doubles as the not-yet-read marker, so a resource value of 0 causes a fresh lookup on
        // every call.
        if (statusBarHeight == 0) {
            Resources resources = BaseApplication.getApplication().getResources();
            // Looks the dimension up by name in the android package rather than through a
            // compile-time id.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight =
                    resources.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
