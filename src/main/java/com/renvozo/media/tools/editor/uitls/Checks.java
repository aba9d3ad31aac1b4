package com.renvozo.media.tools.editor.uitls;

/**
 * Precondition checks of the video tools.
 */
public final class Checks {
    private Checks() {
    }

    public static void require(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
