package com.renvozo.library.media.camera.common;

/**
 * A preview size the camera offers.
 */
public class PreviewSize extends Size {
    public PreviewSize(int width, int height) {
        super(width, height);
    }
}
