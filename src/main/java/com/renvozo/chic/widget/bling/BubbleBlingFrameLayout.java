/*
 * Draws a white rounded bubble with a downward triangle behind the children. The static drawBubble
 * is shared with BlingTextView, so both views produce the same shape from the same radius,
 * triangle size and offset. Width and height are read at draw time, so the bubble follows layout
 * changes.
 */
package com.renvozo.chic.widget.bling;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.chic.utils.guide.TriangleOffsetHost;

/**
 * 引导气泡容器: 圆角气泡, 底边有一个指向锚点的三角; 三角相对中心的偏移由引导布局设置
 */
public class BubbleBlingFrameLayout extends FrameLayout implements TriangleOffsetHost {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float radius;
    private final float triangleSize;
    private int trangleOffset;

    public BubbleBlingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 8 * density;
        triangleSize = 6 * density;
        paint.setColor(Color.WHITE);
        // A ViewGroup skips onDraw unless this is cleared, and then the bubble would never be
        // painted.
        setWillNotDraw(false);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) triangleSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBubble(canvas, paint, path, getWidth(), getHeight(), radius, triangleSize, trangleOffset);
        super.onDraw(canvas);
    }

    /**
     * 气泡占去底部三角高度之外的区域; 三角的尖在底边, 水平位置为中心加偏移, 限制在圆角之内
     */
    static void drawBubble(Canvas canvas, Paint paint, Path path, int width, int height, float radius,
            float triangleSize, int offset) {
        // The body ends triangleSize above the view's bottom edge; the triangle fills that strip.
        float bottom = height - triangleSize;
        // Nothing is drawn when the view has no width or is no taller than the triangle.
        if (width <= 0 || bottom <= 0) {
            return;
        }
        // For example, at density 2 the radius is 16 and the triangle 12. With width 200, tipX is
        // kept within 28..172, so an offset of 100 (centre 100 + 100 = 200) is clamped to 172.
        float tipX = Math.max(radius + triangleSize, Math.min(width - radius - triangleSize, width / 2f + offset));
        path.reset();
        path.addRoundRect(0, 0, width, bottom, radius, radius, Path.Direction.CW);
        // The triangle's base starts one pixel inside the body, so the two shapes overlap and no
        // seam shows between them.
        path.moveTo(tipX - triangleSize, bottom - 1);
        path.lineTo(tipX, height);
        path.lineTo(tipX + triangleSize, bottom - 1);
        path.close();
        canvas.drawPath(path, paint);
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
