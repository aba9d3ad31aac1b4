// Stand-in for the camera SDK's camera settings of a pipeline: facing, aspect ratio, flash mode, face detection and result switches, kept in memory; the exposure filter is on (the app never switches it, and its exposure control looks the filter up in the hub).
package com.renvozo.library.media.core.config;

import com.renvozo.library.media.camera.common.AspectRatio;

public class CameraConfig {
    private AspectRatio aspectRatio;
    private boolean faceDetectEnabled;
    private boolean faceResultNeeded;
    private boolean recordAudio;
    private boolean exposureFilterEnabled = true;
    private boolean frontFacing;
    private String flashMode;

    public void setFrontFacing(boolean frontFacing) {
        this.frontFacing = frontFacing;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public boolean isFaceDetectEnabled() {
        return faceDetectEnabled;
    }

    public boolean isFaceResultNeeded() {
        return faceResultNeeded;
    }

    public boolean isRecordAudio() {
        return recordAudio;
    }

    public boolean isExposureFilterEnabled() {
        return exposureFilterEnabled;
    }
}
