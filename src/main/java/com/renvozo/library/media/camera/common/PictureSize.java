package com.renvozo.library.media.camera.common;

/**
 * A picture size the camera offers; DEFAULT_SIZE is taken when no strategy finds one.
 */
public class PictureSize extends Size {
    public static final Size DEFAULT_SIZE = new Size(640, 480);

    public PictureSize(int width, int height) {
        super(width, height);
    }
}
