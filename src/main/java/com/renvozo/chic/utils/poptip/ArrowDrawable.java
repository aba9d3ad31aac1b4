/*
 * Draws a rounded-rectangle bubble with a triangular pointer on one edge, optionally under a
 * blurred shadow. onBoundsChange rebuilds arrowPath from the bounds and the flags bitmask, and
 * draw only paints that path, so nothing appears until bounds have been set. Bits 0x1 and 0x10 put
 * the pointer on the top or bottom edge, and 0x20 and 0x200 on the left or right. Bits
 * 0x40/0x80/0x100 and 0x2/0x4/0x8 place it near the start, at the middle or near the end along x
 * or y.
 */
package com.renvozo.chic.utils.poptip;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.renvozo.library.util.display.DimenUtils;

public class ArrowDrawable extends Drawable {
    public ArrowDrawable(Context context, AttributeSet attrs) {
        init(context);
    }

    /**
     * Shared by the shadow and fill passes; draw overwrites its color, alpha and mask filter each
     * time.
     */
    private Paint paint;
    private int arrowSize;
    private int arrowCornerRadius;
    private int fillColor;
    private int shadowColor;
    private int cornerRadius;
    private int shadowRadius;
    private int offsetX;
    private int offsetY;
    /**
     * Bitmask read through hasFlag; the default 0x90 is 0x80|0x10, a horizontally centered pointer
     * on the bottom edge.
     */
    private int flags;
    /**
     * Drawable-level alpha from 0 to 255 that draw multiplies into each color's own alpha.
     */
    private int alpha = 255;

    /**
     * Null until the first onBoundsChange, and draw checks that to skip painting.
     */
    private Path arrowPath;

    private void init(Context context) {
        // Defaults are an opaque black fill and a translucent black shadow. shadowRadius 0
        // disables the shadow pass. arrowCornerRadius is left at 0, which makes circleRadius 0 and
        // the pointer tip a sharp point.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);

        fillColor = 0xFF000000;
        shadowColor = Color.parseColor("#33000000");

        arrowSize = DimenUtils.dpToPx(6.0F);
        cornerRadius = DimenUtils.dpToPx(4.0F);

        shadowRadius = 0;
        offsetX = 0;
        offsetY = 0;
        flags = 0x90;
    }

    /**
     * True only when every bit of flag is set.
     */
    private boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    @Override
    public void draw(Canvas canvas) {
        if (arrowPath != null) {
            // The OUTER blur paints only the halo outside the path, so the fill drawn next covers
            // the interior. For example, shadow alpha 51 at drawable alpha 128 gives 51*128/255 =
            // 25.
            if (shadowRadius > 0) {
                paint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER));
                paint.setColor(shadowColor);
                paint.setAlpha(Color.alpha(shadowColor) * alpha / 255);
                canvas.drawPath(arrowPath, paint);
            }

            // Clears the blur left by the shadow pass, since the paint is shared.
            paint.setMaskFilter(null);
            paint.setColor(fillColor);
            paint.setAlpha(Color.alpha(fillColor) * alpha / 255);
            canvas.drawPath(arrowPath, paint);
        }
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners, pointer sides and shadow leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (arrowPath == null) {
            arrowPath = new Path();
        } else {
            arrowPath.reset();
        }

        // Insets by shadowRadius so the outer blur stays inside the bounds.
        RectF circleRect = new RectF(bounds);
        circleRect.inset(shadowRadius, shadowRadius);
        PointF arrowPoint = new PointF();

        // calc arrow point
        if (hasFlag(0x20)) {
            circleRect.left += arrowSize;
            arrowPoint.x = circleRect.left;
        } else if (hasFlag(0x40)) {
            arrowPoint.x = circleRect.left + arrowSize;
        } else if (hasFlag(0x80)) {
            arrowPoint.x = bounds.left + bounds.width() / 2;
        } else if (hasFlag(0x100)) {
            arrowPoint.x = circleRect.right - arrowSize;
        } else if (hasFlag(0x200)) {
            circleRect.right -= arrowSize;
            arrowPoint.x = circleRect.right;
        }
        if (hasFlag(0x1)) {
            circleRect.top += arrowSize;
            arrowPoint.y = circleRect.top;
        } else if (hasFlag(0x2)) {
            arrowPoint.y = circleRect.top + arrowSize;
        } else if (hasFlag(0x4)) {
            arrowPoint.y = bounds.height() / 2;
        } else if (hasFlag(0x8)) {
            arrowPoint.y = circleRect.bottom - arrowSize;
        } else if (hasFlag(0x10)) {
            circleRect.bottom -= arrowSize;
            arrowPoint.y = circleRect.bottom;
        }

        // offset
        arrowPoint.x += offsetX;
        arrowPoint.y += offsetY;

        // out of ranged calc
        if (hasFlag(0x40) || hasFlag(0x80) || hasFlag(0x100)) {
            arrowPoint.x = Math.max(arrowPoint.x, circleRect.left + cornerRadius + arrowSize);
            arrowPoint.x = Math.min(arrowPoint.x, circleRect.right - cornerRadius - arrowSize);
        }
        // For a side pointer, x is only kept within the body's horizontal span.
        if (hasFlag(0x20) || hasFlag(0x200)) {
            arrowPoint.x = Math.max(arrowPoint.x, circleRect.left);
            arrowPoint.x = Math.min(arrowPoint.x, circleRect.right);
        }
        if (hasFlag(0x2) || hasFlag(0x4) || hasFlag(0x8)) {
            arrowPoint.y = Math.max(arrowPoint.y, circleRect.top + cornerRadius + arrowSize);
            arrowPoint.y = Math.min(arrowPoint.y, circleRect.bottom - cornerRadius - arrowSize);
        }
        if (hasFlag(0x1) || hasFlag(0x10)) {
            arrowPoint.y = Math.max(arrowPoint.y, circleRect.top);
            arrowPoint.y = Math.min(arrowPoint.y, circleRect.bottom);
        }

        Path localPath = new Path();
        PointF circleCenter = new PointF();
        // A circle of radius r tangent to both sides of the 90° tip has its center r·√2 from the
        // tip, so r = 2 gives about 2.83. The lineTo points offset by circleRadius/2 in each
        // coordinate are where that circle meets the sides.
        float circleRadius = (float) Math.sqrt(Math.pow(arrowCornerRadius, 2) * 2);

        // draw arrow
        if (hasFlag(0x1)) {
            localPath.moveTo(arrowPoint.x - arrowSize, arrowPoint.y);
            circleCenter.x = arrowPoint.x;
            circleCenter.y = arrowPoint.y - arrowSize + circleRadius;
            localPath.lineTo(arrowPoint.x - circleRadius / 2, arrowPoint.y - arrowSize + circleRadius / 2);
            RectF circle = new RectF(circleCenter.x - arrowCornerRadius,
                    circleCenter.y - arrowCornerRadius,
                    circleCenter.x + arrowCornerRadius,
                    circleCenter.y + arrowCornerRadius);
            localPath.arcTo(circle, 225, 90);
            localPath.lineTo(arrowPoint.x + arrowSize, arrowPoint.y);
            localPath.close();
        } else if (hasFlag(0x10)) {
            localPath.moveTo(arrowPoint.x - arrowSize, arrowPoint.y);
            localPath.lineTo(arrowPoint.x + arrowSize, arrowPoint.y);
            circleCenter.x = arrowPoint.x;
            circleCenter.y = arrowPoint.y + arrowSize - circleRadius;
            localPath.lineTo(arrowPoint.x + circleRadius / 2, arrowPoint.y + arrowSize - circleRadius / 2);
            RectF circle = new RectF(circleCenter.x - arrowCornerRadius,
                    circleCenter.y - arrowCornerRadius,
                    circleCenter.x + arrowCornerRadius,
                    circleCenter.y + arrowCornerRadius);
            localPath.arcTo(circle, 45, 90);
            localPath.close();
        } else if (hasFlag(0x20)) {
            localPath.moveTo(arrowPoint.x, arrowPoint.y - arrowSize);
            localPath.lineTo(arrowPoint.x, arrowPoint.y + arrowSize);
            circleCenter.x = arrowPoint.x - arrowSize + circleRadius;
            circleCenter.y = arrowPoint.y;
            localPath.lineTo(arrowPoint.x - arrowSize + circleRadius / 2, arrowPoint.y + circleRadius / 2);
            RectF circle = new RectF(circleCenter.x - arrowCornerRadius,
                    circleCenter.y - arrowCornerRadius,
                    circleCenter.x + arrowCornerRadius,
                    circleCenter.y + arrowCornerRadius);
            localPath.arcTo(circle, 135, 90);
            localPath.close();
        } else if (hasFlag(0x200)) {
            localPath.moveTo(arrowPoint.x, arrowPoint.y - arrowSize);
            circleCenter.x = arrowPoint.x + arrowSize - circleRadius;
            circleCenter.y = arrowPoint.y;
            localPath.lineTo(arrowPoint.x + arrowSize - circleRadius / 2, arrowPoint.y - circleRadius / 2);
            RectF circle = new RectF(circleCenter.x - arrowCornerRadius,
                    circleCenter.y - arrowCornerRadius,
                    circleCenter.x + arrowCornerRadius,
                    circleCenter.y + arrowCornerRadius);
            localPath.arcTo(circle, 315, 90);
            localPath.lineTo(arrowPoint.x, arrowPoint.y + arrowSize);
            localPath.close();
        }

        // Body and pointer are added as separate contours of one path, so a single fill draws the
        // whole bubble.
        arrowPath.addRoundRect(circleRect, cornerRadius, cornerRadius, Path.Direction.CW);
        arrowPath.addPath(localPath);

        // Requests a redraw so the rebuilt path is shown.
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Stays on the shared paint across both the shadow and fill passes.
        paint.setColorFilter(colorFilter);
    }
}
