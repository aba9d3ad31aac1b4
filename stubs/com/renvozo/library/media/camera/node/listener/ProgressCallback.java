// Stand-in for the camera SDK's progress callback node.
package com.renvozo.library.media.camera.node.listener;

public interface ProgressCallback {
    void onProgress(int progress);
}
