// Stand-in for the camera SDK's input control node: what a hub asks of its camera input.
package com.renvozo.library.media.camera.nodes.observer;

import com.renvozo.library.media.core.arch.controller.EngineOptions;

public interface InputControlNode extends EngineOptions {
    void pauseInput();

    void resumeInput();

    void startPreview();

    void stopPreview();
}
