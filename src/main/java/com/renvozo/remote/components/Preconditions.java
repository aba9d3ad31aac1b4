/*
 * Argument checks. checkNotNull throws NullPointerException, with the message when one is given,
 * and otherwise returns the value so it can be checked inline; checkArgument throws
 * IllegalArgumentException on false.
 */
package com.renvozo.remote.components;

/**
 * Argument checks used by the remote app.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
