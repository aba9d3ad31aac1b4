package com.renvozo.library.mtmediakit.utils;

import androidx.core.util.Pools;

import java.util.Arrays;
import java.util.Objects;

/**
 * Object helpers: null-safe equals and hash, task pools and the call stack for logs.
 */
public final class ObjectUtils {
    private static final int POOL_SIZE = 16;

    private ObjectUtils() {
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    public static <T> Pools.Pool<T> createPool() {
        return new Pools.SynchronizedPool<>(POOL_SIZE);
    }

    /**
     * The current thread's name, for logs.
     */
    public static String describe() {
        return "thread:" + Thread.currentThread().getName();
    }

    public static String getCallStack() {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            builder.append(element).append('\n');
        }
        return builder.toString();
    }
}
