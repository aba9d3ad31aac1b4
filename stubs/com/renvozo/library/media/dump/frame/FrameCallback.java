// Stand-in for the camera SDK's frame callback: a frame handed on for dumping.
package com.renvozo.library.media.dump.frame;

public interface FrameCallback {
    void onFrame(FrameData frameInfo);
}
