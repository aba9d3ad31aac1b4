package com.renvozo.library.util.io;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Closing of streams whose close errors nothing can act on.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Copies in to out and closes both; false when the copy failed.
     */
    public static boolean copy(InputStream in, OutputStream out) {
        if (in == null || out == null) {
            closeQuietly(in);
            closeQuietly(out);
            return false;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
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
