package com.renvozo.library.util.io;

import java.io.Closeable;

/**
 * Closing of streams whose close errors nothing can act on.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
