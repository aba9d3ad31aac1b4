package com.renvozo.media.tools.editor;

import android.graphics.Bitmap;

/**
 * A picture laid over the output video, with its alpha and its place as fractions of the frame,
 * shown between two times.
 */
public class Watermark {
    public final Bitmap bitmap;
    public final float alpha;
    public final float left;
    public final float top;
    public final float right;
    public double startTime;
    public double endTime;

    private Watermark(Bitmap bitmap, float alpha, float left, float top, float right) {
        this.bitmap = bitmap;
        this.alpha = alpha;
        this.left = left;
        this.top = top;
        this.right = right;
    }

    public static Watermark create(Bitmap bitmap, float alpha, float left, float top, float right) {
        return new Watermark(bitmap, alpha, left, top, right);
    }

    public void setTimeRange(double startTime, double endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
