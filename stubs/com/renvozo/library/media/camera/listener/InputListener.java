// Stand-in for the camera SDK's input listener: told when the camera input starts and stops its preview.
package com.renvozo.library.media.camera.listener;

public interface InputListener {
    void onInputStarted();

    void onInputStopped();
}
