/*
 * Mutable width and height pair; the string constructor leaves both fields at 0.
 */
package com.renvozo.chic.basecamera.helper.video;

public class VideoSize {
    public int height;
    public int width;

    public VideoSize(String pictureMaterialSize) {
    }

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
