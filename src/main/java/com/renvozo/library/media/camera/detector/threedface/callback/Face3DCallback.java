/*
 * Callback contract for 3D face detection in the camera detector framework: an implementation runs
 * detection with a given option and camera state, reports whether it is ready, and receives the
 * detection result.
 */
package com.renvozo.library.media.camera.detector.threedface.callback;

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState;
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback;
import com.renvozo.mtlab.MTAiInterface.MT3DFaceModule.MT3DFaceOption;
import com.renvozo.mtlab.MTAiInterface.MT3DFaceModule.MT3DFaceResult;

public interface Face3DCallback extends CameraDetectorCallback {
    void detect(MT3DFaceOption mt3DFaceOption, CameraDetectorState cameraDetectorState);

    boolean isReady();

    void onResult(MT3DFaceResult mt3DFaceResult);
}
