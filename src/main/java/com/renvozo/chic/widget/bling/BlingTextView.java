/*
 * Paints the bubble shape shared with BubbleBlingFrameLayout beneath the text. The constructor
 * turns 8 and 6 dp into pixels for the corner radius and triangle. setTrangleOffset stores the
 * tip's shift from the centre and redraws.
 */
package com.renvozo.chic.widget.bling;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renvozo.chic.utils.guide.TriangleOffsetHost;

/**
 * 引导气泡文字: 文字画在圆角气泡上, 底边的三角指向锚点; 三角相对中心的偏移由引导布局设置
 */
public class BlingTextView extends TextView implements TriangleOffsetHost {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float radius;
    private final float triangleSize;
    /**
     * The offset is in pixels from the horizontal centre; drawBubble clamps it.
     */
    private int trangleOffset;

    public BlingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 8 * density;
        triangleSize = 6 * density;
        paint.setColor(Color.WHITE);
        // The extra bottom padding keeps the text above the triangle. The cast truncates: at
        // density 2.75, triangleSize is 16.5 and the padding grows by 16.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) triangleSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bubble is painted before super.onDraw, so the text lands on top of it.
        BubbleBlingFrameLayout.drawBubble(canvas, paint, path, getWidth(), getHeight(), radius, triangleSize, trangleOffset);
        super.onDraw(canvas);
    }

    @Override
    public int getTrangleOffset() {
        return trangleOffset;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTrangleOffset(int offset) {
        trangleOffset = offset;
        invalidate();
    }
}
