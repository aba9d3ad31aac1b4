/*
 * Lays out a view at the given edges, does nothing for a null view, and catches any Throwable
 * thrown by layout so it never reaches the caller.
 */
package com.renvozo.chic.widget.swiperefresh;

import android.view.View;

import com.renvozo.library.util.Debug.Debug;

public final class ViewLayoutHelper {
    public static final void layoutSafely(View view, int left, int top, int right, int bottom) {
        try {
            if (view != null) {
                view.layout(left, top, right, bottom);
            }
        } catch (Throwable t) {
            Debug.k("layoutSafety", t);
        }
    }
}
