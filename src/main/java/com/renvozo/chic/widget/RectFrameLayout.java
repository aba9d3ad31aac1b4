/*
 * Clipping happens in dispatchDraw, so only the children's drawing is cut to the rounded shape.
 * The path is rebuilt on each draw from the current width and height, so size changes need no
 * extra call. setCornerRadius invalidates, so a new radius shows on the next frame.
 */
package com.renvozo.chic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that clips what it draws to a rectangle with rounded corners of cornerRadius px
 * (0: square corners).
 */
public class RectFrameLayout extends FrameLayout {

    /**
     * These are reused on every draw instead of being allocated per frame.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private int cornerRadius;

    public RectFrameLayout(Context context) {
        super(context);
    }

    public RectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A radius of zero or less draws the children unclipped.
        if (cornerRadius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // Saving and restoring to the same count keeps the clip from spreading to drawing done
        // after the children.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
