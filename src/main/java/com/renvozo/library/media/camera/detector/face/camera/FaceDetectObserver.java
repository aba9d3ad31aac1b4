package com.renvozo.library.media.camera.detector.face.camera;

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState;
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * A node that wants live face detection: it says whether it needs it, sets the face option for
 * the next frames, and gets each face result.
 */
public interface FaceDetectObserver extends CameraDetectorCallback {
    boolean isFaceDetectRequired();

    void configureFaceOption(MTFaceOption option, CameraDetectorState state);

    void onFaceDetected(MTFaceResult result);
}
