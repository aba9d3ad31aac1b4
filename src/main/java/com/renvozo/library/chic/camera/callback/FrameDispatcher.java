/*
 * Declares four abstract receivers that every subclass must implement: two take a FrameData and
 * two take a Bitmap, and each also receives an output index and a CaptureInfo.
 */
package com.renvozo.library.chic.camera.callback;

import android.graphics.Bitmap;

import com.renvozo.library.media.camera.common.CaptureInfo;
import com.renvozo.library.media.renderarch.arch.data.frame.FrameData;

public abstract class FrameDispatcher {
    public abstract void onDataFrame(FrameData data, int outputIndex, CaptureInfo callback);

    public abstract void onBitmapFrame(Bitmap bitmap, int outputIndex, CaptureInfo callback);

    public abstract void onDataCapture(FrameData data, int outputIndex, CaptureInfo callback);

    public abstract void onBitmapCapture(Bitmap bitmap, int outputIndex, CaptureInfo callback);
}
