/*
 * Listener contract for camera open and close, preview start and stop, saved pictures with size
 * and timing, and capture results.
 */
package com.renvozo.library.chic.camera.simplecamera;

public interface SimpleCameraEvents {

    void onCameraOpened();

    void onCameraClosed();

    void onPreviewStarted();

    void onPreviewStopped();

    void onPictureSaved(String filePath, int width, int height, long captureCostTime);

    void onCaptureResult(long captureCostTime, String scene);

}
