// Stand-in for the camera SDK's hub event controller: takes a capture request when the camera input is ready, reports the capture to the hub and hands the picture, original and with effects, to the hub's engine listener.
package com.renvozo.library.media.camera.hub.contract.control;

import android.graphics.Bitmap;

import com.renvozo.library.media.camera.common.CaptureInfo;
import com.renvozo.library.media.camera.hub.CameraControllerImpl;
import com.renvozo.library.media.camera.hub.bindings.RecordHubComponents;
import com.renvozo.library.media.camera.hub.control.api.InternalDetectCallback;
import com.renvozo.library.media.core.arch.capture.CaptureRequest;
import com.renvozo.library.media.engine.core.input.EngineInput;
import com.renvozo.library.media.renderarch.arch.data.RenderResult;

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
        Bitmap picture = controller.cameraInput.takePicture();
        if (picture == null) {
            return false;
        }
        CaptureInfo info = new CaptureInfo();
        callback.onCaptureInfo(info);
        EngineInput.Listener listener = components.getEngineListener();
        if (listener != null) {
            RenderResult result = new RenderResult(0, info);
            if (options.captureOriginal) {
                listener.onDataBitmapUpdate(picture, result);
            }
            // The effects engine draws nothing here, so the effect picture is a copy of the frame.
            if (options.captureEffect) {
                listener.onBitmapUpdate(picture.copy(Bitmap.Config.ARGB_8888, true), result);
            }
        }
        return true;
    }
}
