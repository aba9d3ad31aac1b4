/*
 * Camera-side counterpart of an AiEngineDetector: it is set up through the inherited setCallback,
 * bound to a manager, and exposes its detector. Detection runs through startDetection, which
 * returns a long, or through detect with an option and the shared CameraDetectorState; a second
 * path, detectWithResult, is paired with canDetectWithResult.
 */
package com.renvozo.library.media.camera.detector.core.camera.component;

import com.renvozo.library.media.camera.detector.core.AiEngineDetector;
import com.renvozo.library.media.camera.detector.core.MTAiEngineManager;
import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState;
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult;
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback;
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorSetupCallback;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

public interface CameraDetectorComponent extends CameraDetectorSetupCallback {

    String getDetectorTag();

    long startDetection(CameraDetectorCallback callback, MTAiEngineOption option, CameraDetectorState state);

    void detect(MTAiEngineOption option, CameraDetectorState detectorState);

    void setManager(final MTAiEngineManager manager);

    AiEngineDetector getDetector();

    boolean canDetect(CameraDetectorCallback callback, CameraDetectorState state);

    /**
     * Lets a caller vet an option before passing it to startDetection or detect.
     */
    boolean isOptionValid(MTAiEngineOption option);

    void detectWithResult(CameraDetectorCallback callback, MTCameraDetectorResult requestResult, CameraDetectorState state);

    boolean isBlocking();

    /**
     * Takes the same callback and state as detectWithResult, so it can gate that call.
     */
    boolean canDetectWithResult(CameraDetectorCallback callback, CameraDetectorState state);

    String name();

    void setEnabled(boolean enabled);
}
