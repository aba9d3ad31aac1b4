// Stand-in for the camera SDK's RGBA frame: its pixels; a clone shares nothing with the original.
package com.renvozo.library.media.renderarch.arch.data.frame;

public class RgbaFrameData implements Cloneable {
    private byte[] data = new byte[0];

    @Override
    public RgbaFrameData clone() throws CloneNotSupportedException {
        RgbaFrameData copy = (RgbaFrameData) super.clone();
        copy.data = data.clone();
        return copy;
    }
}
