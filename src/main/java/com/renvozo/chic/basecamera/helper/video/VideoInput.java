/*
 * Serializable description of a media input, covering output size, bitrate, duration, orientation,
 * aspect ratio and a temporary save path, with type constants for photo, video and GIF.
 */
package com.renvozo.chic.basecamera.helper.video;

import java.io.Serializable;

public interface VideoInput extends Serializable {
    public static final String EXTRA_VIDEO_INPUT = "EXTRA_VIDEO_INPUT";
    public static final int GIF = 3;
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;

    int getAspectRatio();

    long getBitrate();

    long getDuration();

    boolean isImported();

    int getOrientation();

    int getOutputHeight();

    int getOutputWidth();

    String getTempVideoSavePath();

    /**
     * Returns VIDEO (2) unless overridden, so by default isVideo is true and isPic is false.
     */
    default int getType() {
        return 2;
    }

    default boolean isPic() {
        return getType() == 1;
    }

    default boolean isVideo() {
        return getType() == 2;
    }

    void setAspectRatio(int aspectRatio);

    void setBitrate(long bitrate);

    void setDuration(long duration);

    void setOrientation(int orientation);

    void setOutputHeight(int outputHeight);

    void setOutputWidth(int outputWidth);

    /**
     * Does nothing by default, so an implementation has to override both this and getType for a
     * stored type to take effect.
     */
    default void setType(int type) {
    }

    void setTempVideoSavePath(String tempVideoSavePath);
}
