// Stand-in for the camera SDK's input of an image hub: capture and detection info, EXIF orientation and input options, kept as given.
package com.renvozo.library.media.core.process.input.image;

import com.renvozo.library.media.camera.common.CaptureInfo;
import com.renvozo.library.media.camera.common.InputOptions;
import com.renvozo.library.media.engine.data.image.input.detect.DetectInfo;

public class ProcessInput {
    private CaptureInfo captureInfo;
    private DetectInfo detectInfo;
    private InputOptions options;
    private boolean released;

    public CaptureInfo getCaptureInfo() {
        return captureInfo;
    }

    public void setCaptureInfo(CaptureInfo captureInfo) {
        this.captureInfo = captureInfo;
    }

    public DetectInfo getDetectInfo() {
        return detectInfo;
    }

    public void setDetectInfo(DetectInfo detectInfo) {
        this.detectInfo = detectInfo;
    }

    public void setOptions(InputOptions options) {
        this.options = options;
    }

    /**
     * The orientation the input options give, or 0.
     */
    public int getExif() {
        return options == null ? 0 : options.orientation;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
