// Stand-in for the camera SDK's hub event controller: takes a capture request when the camera input is ready, and reports the capture to the hub.
package com.renvozo.library.media.camera.hub.contract.control;

import com.renvozo.library.media.camera.common.CaptureInfo;
import com.renvozo.library.media.camera.hub.CameraControllerImpl;
import com.renvozo.library.media.camera.hub.bindings.RecordHubComponents;
import com.renvozo.library.media.camera.hub.control.api.InternalDetectCallback;
import com.renvozo.library.media.core.arch.capture.CaptureRequest;

public class EventController extends BaseEventController {
    private final CameraControllerImpl controller;
    private final InternalDetectCallback callback;
    private final RecordHubComponents components;

    public EventController(CameraControllerImpl controller, InternalDetectCallback callback, RecordHubComponents components) {
        this.controller = controller;
        this.callback = callback;
        this.components = components;
    }

    public boolean setCaptureOptions(CaptureRequest.Options options, boolean sync) {
        if (!controller.cameraInput.isReady()) {
            return false;
        }
        callback.onCaptureInfo(new CaptureInfo());
        return true;
    }
}
