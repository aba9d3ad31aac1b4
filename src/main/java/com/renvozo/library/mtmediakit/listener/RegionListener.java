/*
 * Reports a rectangular region together with the index it belongs to.
 */
package com.renvozo.library.mtmediakit.listener;

import android.graphics.RectF;

public interface RegionListener {
    void onRegionChanged(int idx, RectF region);
}
