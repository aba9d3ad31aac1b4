/*
 * Reads strings, colors, dimensions and drawables through the application object from
 * BaseApplication, so callers need no context; each call fetches that object again when it is
 * made.
 */
package com.renvozo.library.util.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.renvozo.library.application.BaseApplication;

/**
 * Reads the application's resources without a context at hand.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static Resources getResources() {
        return BaseApplication.getApplication().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static int getColor(int id) {
        return BaseApplication.getApplication().getColor(id);
    }

    public static float getDimension(int id) {
        // Resources.getDimension gives the value already converted to pixels for the current
        // display, as an unrounded float.
        return getResources().getDimension(id);
    }

    public static Drawable getDrawable(int id) {
        return BaseApplication.getApplication().getDrawable(id);
    }
}
