// Stand-in for the camera SDK's dumped frame: an RGBA buffer with its size.
package com.renvozo.library.media.dump.frame;

import java.nio.ByteBuffer;

public class FrameData {
    public ByteBuffer data;
    public int width;
    public int height;
}
