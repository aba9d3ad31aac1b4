/*
 * Lays out a centred crop box that keeps its width-to-height ratio inside a padding. It scales the
 * picture to cover that box and draws it, then dims everything outside the box and outlines the
 * box. layoutBox recomputes the box, scale and matrix whenever the size, picture, ratio or padding
 * changes, and onDraw only reads them. Callers map the box back onto the picture through the
 * copies that getCropRect and getBitmapMatrix return.
 */
package com.renvozo.library.account.photocrop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a picture under a centred crop box of a set ratio, the picture scaled to cover the box and
 * the area outside the box dimmed. getCropRect, getBitmapScale and getBitmapMatrix tell where the
 * box and the picture stand on the view.
 */
public class AccountSdkPhotoCropView extends View {
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF clipBox = new RectF();
    private final Matrix bitmapMatrix = new Matrix();
    private Bitmap bitmap;
    private float bitmapScale = 1f;
    /**
     * This is the ratio until setClipBoxRatio is called. It must be positive, because layoutBox
     * divides by it.
     */
    private float clipBoxRatio = 1.5851852f;
    private int clipBoxRadius;
    private int clipBoxPadding;

    public AccountSdkPhotoCropView(Context context) {
        this(context, null);
    }

    public AccountSdkPhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius, padding and stroke width are given in dp and turned into pixels here, while the
        // setters take pixels.
        float density = getResources().getDisplayMetrics().density;
        clipBoxRadius = (int) (8 * density);
        clipBoxPadding = (int) (16 * density);
        maskPaint.setColor(0x99000000);
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutBox();
    }

    /** Width over height of the crop box. */
    public void setClipBoxRatio(float ratio) {
        clipBoxRatio = ratio;
        layoutBox();
    }

    /**
     * The radius only changes how the box is drawn, not its size or place, so a redraw is enough
     * and no relayout is needed.
     */
    public void setClipBoxRadius(int radius) {
        clipBoxRadius = radius;
        invalidate();
    }

    /** The least gap between the crop box and the view's edges. */
    public void setClipBoxPadding(int padding) {
        clipBoxPadding = padding;
        layoutBox();
    }

    public RectF getCropRect() {
        return new RectF(clipBox);
    }

    public float getBitmapScale() {
        return bitmapScale;
    }

    public Matrix getBitmapMatrix() {
        return new Matrix(bitmapMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutBox();
    }

    /**
     * Fits the widest box the ratio allows, then shrinks it to the height if needed. For example,
     * a 1000x500 view with padding 50 and ratio 1.5 leaves room of 900x400. A width of 900 needs a
     * height of 600, which is more than 400, so the box becomes 600x400 at left 200, top 50.
     */
    private void layoutBox() {
        float maxW = getWidth() - 2f * clipBoxPadding;
        float maxH = getHeight() - 2f * clipBoxPadding;
        // Before the view is measured, or when the padding fills the view, the box, scale and
        // matrix keep their last values and only a redraw is asked for.
        if (maxW > 0 && maxH > 0) {
            float w = maxW;
            float h = w / clipBoxRatio;
            if (h > maxH) {
                h = maxH;
                w = h * clipBoxRatio;
            }
            float left = (getWidth() - w) / 2f;
            float top = (getHeight() - h) / 2f;
            clipBox.set(left, top, left + w, top + h);
            if (bitmap != null) {
                // The larger factor makes the picture cover the box on both axes. For example, a
                // 300x300 picture in the 600x400 box gets max(2, 1.33) = 2, becomes 600x600, and
                // is shifted by (200, -50) so its centre meets the box centre (500, 250).
                bitmapScale = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
                bitmapMatrix.setScale(bitmapScale, bitmapScale);
                bitmapMatrix.postTranslate(clipBox.centerX() - bitmap.getWidth() * bitmapScale / 2f,
                        clipBox.centerY() - bitmap.getHeight() * bitmapScale / 2f);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled picture is skipped, because drawing it would throw.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, bitmapMatrix, bitmapPaint);
        }
        Path outside = new Path();
        // Even-odd filling leaves the rounded box as a hole in the full-view rectangle, so only
        // the outside is dimmed; the outline is drawn last, on top of both.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRoundRect(clipBox, clipBoxRadius, clipBoxRadius, Path.Direction.CW);
        canvas.drawPath(outside, maskPaint);
        canvas.drawRoundRect(clipBox, clipBoxRadius, clipBoxRadius, boxPaint);
    }
}
