// Stand-in for the camera SDK's render task: work posted to a render thread.
package com.renvozo.library.media.camera.util.task;

public interface RenderTask {
    void run();
}
