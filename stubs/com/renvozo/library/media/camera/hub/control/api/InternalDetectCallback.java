// Stand-in for the camera SDK's hub event callback: what the camera controller reports back to its hub.
package com.renvozo.library.media.camera.hub.control.api;

import com.renvozo.library.media.camera.common.CaptureInfo;

public interface InternalDetectCallback {
    void onActiveCheck();

    void onDeactivateRequested();

    void onCaptureInfo(CaptureInfo info);

    void onLastFrameRequested();
}
