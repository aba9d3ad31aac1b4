/*
 * A RelativeLayout that, once given a rectangle, takes over every touch event landing outside it,
 * so its children only receive touches inside the rectangle.
 */
package com.renvozo.chic.basecamera.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {

    private RectF excludeTouchArea;

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isTouchOutside(ev)) {
            // Returning true steals the gesture from the children, and later events of the gesture
            // go to this layout's onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 是否拦截不在设置范围内的触摸事件
     *
     * @return true intercept outside, otherwise not.
     */
    private boolean isTouchOutside(MotionEvent event) {
        // A null area disables interception. Coordinates are local to this layout, so the rect
        // must use the same space.
        return excludeTouchArea != null && !excludeTouchArea.contains(event.getX(), event.getY());
    }

    public void setExcludeTouchArea(RectF clipRect) {
        // The rect is stored as given, not copied, so later changes to it affect hit testing.
        excludeTouchArea = clipRect;
    }
}
