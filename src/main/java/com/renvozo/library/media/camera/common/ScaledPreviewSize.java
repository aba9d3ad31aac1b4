package com.renvozo.library.media.camera.common;

/**
 * The preview size after the render input has scaled it for the surface.
 */
public class ScaledPreviewSize extends PreviewSize {
    public ScaledPreviewSize(int width, int height) {
        super(width, height);
    }
}
