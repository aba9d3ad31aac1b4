// Stand-in for the camera SDK's frame node: a pipeline node told of each preview frame's time.
package com.renvozo.library.media.camera.nodes.observer;

public interface FrameNode {
    void onFrame(long nanoTime);
}
