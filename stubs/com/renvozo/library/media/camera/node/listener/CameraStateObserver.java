// Stand-in for the camera SDK's camera state observer node.
package com.renvozo.library.media.camera.node.listener;

public interface CameraStateObserver {
    void onCameraError(String errorMessage);

    void onCameraOpened();

    void onCameraClosed();

    void onFirstFrameAvailable();

    void onPreviewStarted();

    void onPreviewStopped();

    void onCameraDisconnected();
}
