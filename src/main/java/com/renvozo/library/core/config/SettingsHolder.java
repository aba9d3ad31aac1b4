/*
 * Mutable static fields shared process-wide, plus an eagerly built instance that has no instance
 * fields of its own.
 */
package com.renvozo.library.core.config;

public final class SettingsHolder {
    public static String methodName;
    public static String className;
    public static String transformation;
    public static Object data;
    public static int state;
    public static Object runnable;
    public static final SettingsHolder instance = new SettingsHolder();

    private SettingsHolder() {
    }
}
