// Stand-in for the camera SDK's camera settings of a pipeline: aspect ratio, face detection and result switches, kept in memory.
package com.renvozo.library.media.core.config;

import com.renvozo.library.media.camera.common.AspectRatio;

public class CameraConfig {
    private AspectRatio aspectRatio;
    private boolean faceDetectEnabled;
    private boolean faceResultNeeded;
    private boolean recordAudio;
    private boolean exposureFilterEnabled;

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
