/*
 * Builds the fill paint, the stroke paint and the arc rectangle from a ButtonConfig once, at
 * construction. ButtonState owns one instance, and mode parts draw with its public fields.
 */
package com.renvozo.chic.widget.camerabutton;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;

import com.renvozo.chic.framework.R;
import com.renvozo.library.util.res.ResourceUtils;

public class ButtonPaints {
    public Paint fillPaint;
    public Paint strokePaint;
    public final RectF arcBounds;

    public ButtonPaints(ButtonConfig buttonConfig) {
        fillPaint = new Paint();
        strokePaint = new Paint();
        arcBounds = new RectF();
        configure(buttonConfig);
    }

    protected void configure(ButtonConfig buttonConfig) {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(buttonConfig.getRingColor());
        strokePaint.setStyle(Paint.Style.STROKE);
        float stroke = buttonConfig.getStrokeWidth();
        strokePaint.setStrokeWidth(buttonConfig.getStrokeWidth());
        strokePaint.setAntiAlias(true);
        // A non-zero progress colour gives a solid stroke; otherwise the stroke uses a three-stop
        // sweep gradient.
        if (buttonConfig.getProgressColor() != 0) {
            strokePaint.setColor(buttonConfig.getProgressColor());
        } else {
            strokePaint.setShader(new SweepGradient(0, 0, new int[]{
                    ResourceUtils.getColor(R.color.color_6fe0ff),
                    ResourceUtils.getColor(R.color.color_c395ff),
                    ResourceUtils.getColor(R.color.color_6fe0ff)
            }, new float[]{0, 0.5f, 1}));
        }
        // Centres an ellipse with the configured radii inside a size-wide square and pulls each
        // edge in by half the stroke so the stroke stays inside. For size 92, radius 40 and stroke
        // 5, the left edge is 6 + 2.5 = 8.5 and the right edge is 80 + 6 − 2.5 = 83.5.
        float insetXStart = buttonConfig.getSize() / 2 - buttonConfig.getRadiusX();
        float insetYStart = buttonConfig.getSize() / 2 - buttonConfig.getRadiusY();
        arcBounds.top = insetYStart + stroke / 2f;
        arcBounds.left = insetXStart + stroke / 2f;
        arcBounds.right = buttonConfig.getRadiusX() * 2 + insetXStart - stroke / 2f;
        arcBounds.bottom = buttonConfig.getRadiusY() * 2 + insetYStart - stroke / 2f;
    }
}
