package com.renvozo.meipaimv.mediaplayer.scale;

/**
 * How VideoTextureView fits the video into the view.
 */
public enum ScaleType {
    FIT_CENTER,
    CENTER_CROP,
    FIT_XY,
    CENTER,
    MATRIX
}
