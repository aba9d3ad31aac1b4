/*
 * Draws a white anti-aliased rectangle outline, 4 pixels wide, over the view. The rectangle's
 * edges are the model's left, top, right and bottom values multiplied by the view's current width
 * and height. setup and setTargetAspectRatio store their values and invalidate, so onDraw runs
 * again with the new state.
 */
package com.renvozo.library.mtmediakit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.renvozo.library.mtmediakit.model.CropModel;

/**
 * The crop view over the player: draws the crop rectangle of its model.
 */
public class GestureScissorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropConfig config;
    private CropModel model;
    private float targetAspectRatio;

    public GestureScissorView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4f);
    }

    public void setup(CropConfig config, CropModel model) {
        this.config = config;
        this.model = model;
        invalidate();
    }

    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setup has supplied both a config and a model, and nothing is
        // drawn while the config is inactive.
        if (model == null || config == null || !config.isActive()) {
            return;
        }
        // Model edges are scaled by the view size on every draw, so the rectangle follows resizes;
        // for example, left 0.25 on a 400-pixel-wide view draws at x 100.
        canvas.drawRect(model.left * getWidth(), model.top * getHeight(), model.right * getWidth(),
                model.bottom * getHeight(), paint);
    }
}
