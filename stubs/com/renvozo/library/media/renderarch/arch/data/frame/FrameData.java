// Stand-in for the camera SDK's frame data of a render or capture: the frame's RGBA pixels with its size and orientation.
package com.renvozo.library.media.renderarch.arch.data.frame;

import java.nio.ByteBuffer;

public class FrameData {
    public final ByteBuffer data;
    public final int width;
    public final int height;
    public final int orientation;

    public FrameData(ByteBuffer data, int width, int height, int orientation) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }
}
