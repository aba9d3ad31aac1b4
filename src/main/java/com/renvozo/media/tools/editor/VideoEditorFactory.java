package com.renvozo.media.tools.editor;

import android.content.Context;

/**
 * Hands out video editors. Each call gives a new editor that the caller closes and releases.
 */
public final class VideoEditorFactory {
    private VideoEditorFactory() {
    }

    public static MTMVVideoEditor createVideoEditor(Context context) {
        return new NativeVideoEditor(context.getApplicationContext());
    }

    public static MTMVVideoEditor obtainVideoEditor(Context context) {
        return createVideoEditor(context);
    }
}
