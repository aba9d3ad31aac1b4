package com.renvozo.libmtsns.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvozo.libmtsns.Facebook.PlatformFacebook;
import com.renvozo.libmtsns.Facebook.PlatformFacebookConfig;
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeiboConfig;
import com.renvozo.libmtsns.SinaWeibo.PlatformWeiboSSOShare;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one platform instance per class, rebinding it to the activity that asks for it, and routes
 * activity results to the platform whose ids include the request code.
 */
public final class PlatformManager {
    private static final Map<Class<?>, SnsPlatform> platforms = new LinkedHashMap<>();
    private static boolean debug;
    private static boolean checkInstalled = true;

    private PlatformManager() {
    }

    public static synchronized SnsPlatform create(Activity activity, Class<?> platformClass) {
        SnsPlatform platform = platforms.get(platformClass);
        if (platform != null) {
            platform.attachActivity(activity);
            return platform;
        }
        try {
            platform = (SnsPlatform) platformClass.getConstructor(Activity.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not a platform: " + platformClass, e);
        }
        platform.attachActivity(activity);
        platforms.put(platformClass, platform);
        return platform;
    }

    /**
     * Sets the library up: its debug log, and whether a share checks for the platform's app first.
     */
    public static void init(boolean debug, boolean checkInstalled) {
        PlatformManager.debug = debug;
        PlatformManager.checkInstalled = checkInstalled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isCheckInstalled() {
        return checkInstalled;
    }

    /**
     * Binds every platform created so far to this activity, which starts the next request.
     */
    public static synchronized void attachActivity(Activity activity) {
        for (SnsPlatform platform : platforms.values()) {
            platform.attachActivity(activity);
        }
    }

    /**
     * The platform created for that class, or null.
     */
    public static synchronized SnsPlatform get(Class<?> platformClass) {
        return platforms.get(platformClass);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SnsPlatform[] all;
        synchronized (PlatformManager.class) {
            all = platforms.values().toArray(new SnsPlatform[0]);
        }
        for (SnsPlatform platform : all) {
            for (int id : platform.getPlatformIds()) {
                if (id == requestCode) {
                    platform.onActivityResult(requestCode, resultCode, data);
                    break;
                }
            }
        }
    }

    /**
     * The configuration of a platform class; null for a platform without one.
     */
    public static PlatformConfig getConfig(Context context, Class<?> platformClass) {
        if (platformClass == PlatformWeiboSSOShare.class) {
            return new PlatformSinaWeiboConfig(context);
        }
        if (platformClass == PlatformFacebook.class) {
            return new PlatformFacebookConfig(context);
        }
        return null;
    }
}
