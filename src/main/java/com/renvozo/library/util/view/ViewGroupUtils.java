package com.renvozo.library.util.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Prepares a screen's view tree once it is laid out.
 */
public final class ViewGroupUtils {

    private ViewGroupUtils() {
    }

    /**
     * Sets whether touches split across sibling views, for the group and every group under it, so
     * that with false two fingers can't press two controls at once.
     */
    public static void prepare(ViewGroup group, boolean splitMotionEvents) {
        if (group == null) {
            return;
        }
        group.setMotionEventSplittingEnabled(splitMotionEvents);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                prepare((ViewGroup) child, splitMotionEvents);
            }
        }
    }
}
