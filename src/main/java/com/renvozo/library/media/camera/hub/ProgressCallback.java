package com.renvozo.library.media.camera.hub;

import com.renvozo.library.media.core.config.CameraConfig;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputEngine;

/**
 * The camera hub's pipeline callback: it knows the hub's camera settings and, once bound, the camera
 * controller and the input engine it reports on.
 */
public class ProgressCallback {
    private Object owner;
    private CameraConfig cameraConfig;
    private CameraControllerImpl controller;
    private CameraInputEngine input;

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
    }

    public void bind(CameraControllerImpl controller, CameraInputEngine input) {
        this.controller = controller;
        this.input = input;
    }
}
