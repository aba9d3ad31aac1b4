/*
 * A RelativeLayout that clips each child while drawing it, using regions derived from visible
 * siblings whose tags are strings. A keyword in the tag chooses the region. clipBottom keeps the
 * area above the sibling and clipTop the area below it. clipCenter and clipAll cut out the
 * sibling's band. Comma-separated numbers after the keyword adjust that region. setEnableClip
 * turns the whole mechanism off or on and redraws.
 */
package com.renvozo.chic.basecamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.chic.utils.DisplayUtils;
import com.renvozo.chic.utils.MainThreadUtils;
import com.renvozo.library.util.display.DimenUtils;

public class ClipRelativeLayout extends RelativeLayout {

    private boolean clipEnabled = true;

    public ClipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (isInEditMode() || !clipEnabled) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // Saving here and restoring after drawing confines the clip to this one child.
        final int count = canvas.save();
        int left = 0, right = getWidth(), top = 0, bottom = 0, radius = 0;
        boolean clipRounded = false;
        boolean exclude = false;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            // A child never clips itself. Only its siblings define the clip region.
            if (childAt == child) {
                continue;
            }
            if (childAt.getVisibility() != VISIBLE
                    || !(childAt.getTag() instanceof String)) {
                continue;
            }
            if (((String) childAt.getTag()).contains("clipBottom")) {
                clipRounded = true;
                top = 0;
                bottom = childAt.getTop();
            } else if (((String) childAt.getTag()).contains("clipTop")) {
                clipRounded = true;
                top = childAt.getBottom();
                bottom = getHeight();
            } else if (((String) childAt.getTag()).contains("clipCenter")) {
                clipRounded = true;
                exclude = true;
                top = childAt.getTop();
                bottom = childAt.getBottom();
                canvas.clipRect(0, 0, getWidth(), getHeight());
            } else if (((String) childAt.getTag()).contains("clipAll")) {
                clipRounded = true;
                exclude = true;
                top = childAt.getTop();
                bottom = childAt.getBottom();
                if (DisplayUtils.isNotchDevice()) {
                    left = childAt.getLeft();
                    right = childAt.getRight();
                }
            }
            // Offsets are applied for any visible sibling with a string tag, even one without a
            // keyword. Insets to left, right, top and bottom add up across such siblings, while
            // keyword branches overwrite top and bottom, so the last matching sibling decides the
            // vertical base.
            String tag = (String) childAt.getTag();
            String[] tags = tag.split(",");
            // Fields 1 and 2 are dp insets for top and bottom. For example, a tag of clipTop,4,8
            // over a sibling whose bottom is 200 gives top = 200 plus 4dp in px and bottom =
            // height minus 8dp in px. A non-numeric field throws NumberFormatException.
            if (tags.length >= 3) {
                top += DimenUtils.dpToPx(Float.valueOf(tags[1]));
                bottom -= DimenUtils.dpToPx(Float.valueOf(tags[2]));
            }
            // Fields 3 and 4 are left and right dp insets, added on top of the sibling's own
            // horizontal margins.
            if (tags.length >= 5) {
                if (childAt.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams layoutParams = (MarginLayoutParams) childAt.getLayoutParams();
                    left += layoutParams.leftMargin;
                    right -= layoutParams.rightMargin;
                }
                left += DimenUtils.dpToPx(Float.valueOf(tags[3]));
                right -= DimenUtils.dpToPx(Float.valueOf(tags[4]));
            }
            // Field 5 is the corner radius in dp. Fewer fields leave square corners.
            if (tags.length >= 6) {
                radius = DimenUtils.dpToPx(Float.valueOf(tags[5]));
            }
        }
        if (clipRounded) {
            AppSwitches.INSTANCE.isNetEnvironmentFlag();

            Path path = new Path();
            RectF rect = new RectF(left, top, right, bottom);
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // Exclude mode removes the rounded rect from the drawable area. API 26 and later use
            // clipOutPath, and older versions use the XOR region op.
            if (exclude) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canvas.clipOutPath(path);
                } else {
                    canvas.clipPath(path, Region.Op.XOR);
                }
            } else {
                canvas.clipPath(path);
            }
        }
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return more;
    }

    /**
     * @param enable true enable clip false not.
     */
    public void setEnableClip(boolean enable) {
        // An unchanged value returns early, so repeated calls do not trigger redraws.
        if (enable == clipEnabled) {
            return;
        }
        clipEnabled = enable;
        // invalidate must be called on the UI thread, so calls from other threads go through
        // postInvalidate.
        if (MainThreadUtils.isMainThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

}
