/*
 * Bubble view exposing its root view and horizontal triangle offset.
 */
package com.renvozo.chic.utils.guide;

import android.view.View;

public interface TriangleOffsetHost {
    int getTrangleOffset();

    View getView();

    void setTrangleOffset(int offset);
}
