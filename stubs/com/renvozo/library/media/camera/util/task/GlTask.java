// Stand-in for the camera SDK's task run on the GL thread.
package com.renvozo.library.media.camera.util.task;

public interface GlTask {
    void run();
}
