// Stand-in for the camera SDK's rendered frame: its texture and size.
package com.renvozo.library.media.renderarch.arch.data.frame;

public class RenderFrameData {
    public int textureId;
    public int width;
    public int height;
}
