// Stand-in for the packaging library that reads the release channel written into the apk (here: its zip comment).
package com.renvozo.library.eva;

import android.content.Context;

import java.util.zip.ZipFile;

public final class ChannelReader {
    private ChannelReader() {
    }

    /** The channel the apk was packed for, or null when none is written in it. */
    public static String readChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.isEmpty() ? null : comment.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
