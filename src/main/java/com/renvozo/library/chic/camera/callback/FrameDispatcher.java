package com.renvozo.library.chic.camera.callback;

import android.graphics.Bitmap;

import com.renvozo.library.media.renderarch.arch.data.c.g;
import com.renvozo.library.media.v.a.p.a.b_2;

/**
 * Receives each output frame or capture either as raw data or as a bitmap, tagged with its output
 * index.
 */
public abstract class FrameDispatcher {
    public abstract void onDataFrame(g data, int outputIndex, b_2 callback);

    public abstract void onBitmapFrame(Bitmap bitmap, int outputIndex, b_2 callback);

    public abstract void onDataCapture(g data, int outputIndex, b_2 callback);

    public abstract void onBitmapCapture(Bitmap bitmap, int outputIndex, b_2 callback);
}
