/*
 * A width, height and flag for a picture aspect ratio, which ConfigBase builds from a
 * "width-height-flag" value; equality and hashing ignore the flag.
 */
package com.renvozo.library.media.camera.strategy.config;

/**
 * 图片照片比例
 */
public class PictureRatio extends ConfigBase {

    private Boolean flag = false;
    private int width;
    private int height;

    public PictureRatio() {
        super("pictureRatioValue");
    }

    public PictureRatio(int width, int height, Boolean flag) {
        super("pictureRatioValue");

        this.width = width;
        this.height = height;
        // A null flag is stored as false, so getFlag never returns null.
        this.flag = flag == null ? false : flag;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PictureRatio)) {
            return false;
        }

        PictureRatio ratio = (PictureRatio) obj;
        return width == ratio.width && height == ratio.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Float division, e.g. 4 and 3 give 1.3333334. The no-argument constructor leaves both at 0,
     * which gives NaN, and a zero height with a positive width gives Infinity.
     */
    public float getRatio() {
        return (width * 1.0f) / height;
    }

    public Boolean getFlag() {
        return flag;
    }
}
