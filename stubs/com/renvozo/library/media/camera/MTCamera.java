// Stand-in for the camera SDK's camera device facade: the opened camera's info and its parameter builder.
package com.renvozo.library.media.camera;

import com.renvozo.library.media.camera.basecamera.CameraController;
import com.renvozo.library.media.camera.common.CameraInfo;

public class MTCamera {
    private final CameraInfo cameraInfo;
    private final CameraController.ParamsBuilder paramsBuilder;

    public MTCamera(CameraInfo cameraInfo, CameraController.ParamsBuilder paramsBuilder) {
        this.cameraInfo = cameraInfo;
        this.paramsBuilder = paramsBuilder;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public CameraController.ParamsBuilder getParamsBuilder() {
        return paramsBuilder;
    }
}
