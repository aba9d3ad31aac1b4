/*
 * Picks the largest text size that keeps a string within a pixel width. It steps down from a
 * maximum toward a minimum in 0.5 dp increments, measuring with the view's own TextPaint.
 * setFittedText applies the result to a TextView in pixel units.
 */
package com.renvozo.chic.utils;

import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.renvozo.library.util.display.DimenUtils;

public final class TextFitUtils {
    /**
     * startSize is used as the largest size tried and endSize as the smallest.
     */
    public static final void setFittedText(TextView targetView, float startSize, float endSize, float maxWidth, String text) {
        if (targetView == null || TextUtils.isEmpty(text)) {
            return;
        }
        TextPaint textPaint = targetView.getPaint();
        if (textPaint == null) {
            return;
        }
        float fittedTextSize = findFittingTextSize(textPaint, startSize, endSize, maxWidth, text);
        // The size was measured in pixels, so it is applied with the pixel unit to avoid a second
        // density scaling.
        targetView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedTextSize);
        targetView.setText(text);
    }

    public static final float measureTextWidth(TextPaint paint, float textSize, String text) {
        if (paint == null) {
            return 0;
        }
        // This changes the paint's text size as a side effect, so the view's paint holds the last
        // size tried until setTextSize runs.
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    public static final float findFittingTextSize(TextPaint paint, float maxTextSize, float minTextSize, float maxWidth, String text) {
        if (paint == null) {
            return maxTextSize;
        }
        if (text == null || text.length() == 0) {
            return maxTextSize;
        }
        float textSize = maxTextSize;
        float step = 0.5F;
        // Example: at density 3 the step is 1.5 px, so from 30 px with a minimum of 24 it tries
        // 30, 28.5, 27 and so on, returning the first size whose width is no greater than
        // maxWidth.
        float computed_step = DimenUtils.dpToPx(step);
        while (textSize >= minTextSize) {
            if (!(measureTextWidth(paint, textSize, text) > maxWidth)) {
                return textSize;
            }
            textSize -= computed_step;
        }
        // If even the minimum is too wide, the minimum is returned anyway and the text will
        // overflow.
        return minTextSize;
    }
}
