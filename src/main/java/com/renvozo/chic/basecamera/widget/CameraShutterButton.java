/*
 * Shutter-button configuration that also carries a camera config; setConfig returns this for
 * chaining.
 */
package com.renvozo.chic.basecamera.widget;

import com.renvozo.chic.basecamera.config.ChicCameraConfig;
import com.renvozo.chic.widget.camerabutton.ButtonConfig;

public class CameraShutterButton extends ButtonConfig {
    private ChicCameraConfig config;

    public ChicCameraConfig getConfig() {
        return config;
    }

    public CameraShutterButton setConfig(ChicCameraConfig config) {
        this.config = config;
        return this;
    }
}
