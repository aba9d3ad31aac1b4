/*
 * Mutable static fields shared process-wide; any code may overwrite them, with no locking.
 */
package com.renvozo.library.core.config;

public class GlobalState {
    public static String name;
    public static String path;
    public static String label;
    public static int count;
    public static Object token;
    public static Runnable task;
}
