/*
 * Receives transform updates: scale on two axes, rotation, a region rectangle, or a reset.
 */
package com.renvozo.library.mtmediakit.listener;

import android.graphics.RectF;

public interface TransformListener {

    void reset();

    void setScale(float x, float y);

    void setRotation(float v);

    void setRegion(RectF rect);
}
