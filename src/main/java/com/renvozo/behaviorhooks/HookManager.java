/*
 * Static holder for hook-related settings: a shared HookBuilder, a debug flag, a log tag and a
 * separator line for log output. getHookBuilder returns the shared instance itself, so changes
 * made through it are seen by every later caller.
 */
package com.renvozo.behaviorhooks;

import android.content.Context;

import com.renvozo.behaviorhooks.report.HookBuilder;

/**
 * 信息获取监听
 */
public class HookManager {

    public static final boolean DEBUG = true;
    /**
     * TAG is not final, so it can be reassigned at runtime.
     */
    public static String TAG = "HookManager";
    public static final String LINE = "--------------------------------------------------------------------------------";

    /**
     * Starts with the defaults of the no-argument constructor.
     */
    private static HookBuilder sHookBuilder = new HookBuilder();

    public static HookBuilder getHookBuilder() {
        return sHookBuilder;
    }

    public static void initCustom(Context context, HookBuilder hookBuilder, HookConfig hookConfig) {

    }

    public static void initAll(Context context, HookBuilder hookBuilder) {

    }

    public static void initMiit(Context context, HookBuilder hookBuilder) {

    }

    private static void innerInit(Context context) {

    }

    private static void innerInit(Context context, HookConfig hookConfig) {

    }

    public static void w(String key, String str, boolean b) {

    }

    public static void e(String key, String str, boolean b) {

    }

    public static void wl(String s) {

    }

    public static void el(String msg) {

    }

    public static void callListener(String hookTips, Object result, String key, Object... args) {

    }
}
