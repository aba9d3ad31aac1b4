/*
 * Callback contract for wrinkle detection in the camera detector framework: an implementation runs
 * detection with an option and camera state and reports readiness. It receives two kinds of output
 * through separate methods, a real-time result and a full detection result.
 */
package com.renvozo.library.media.camera.detector.wrinkle.component;

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState;
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback;
import com.renvozo.mtlab.MTAiInterface.MTWrinkleDetectionModule.MTWrinkleDetectionOption;
import com.renvozo.mtlab.MTAiInterface.MTWrinkleDetectionModule.MTWrinkleDetectionRTResult;
import com.renvozo.mtlab.MTAiInterface.MTWrinkleDetectionModule.MTWrinkleDetectionResult;

public interface WrinkleCallback extends CameraDetectorCallback {
    void detect(MTWrinkleDetectionOption mTWrinkleDetectionOption, CameraDetectorState cameraDetectorState);

    boolean isReady();

    void onRealTimeResult(MTWrinkleDetectionRTResult mTWrinkleDetectionRTResult);

    void onResult(MTWrinkleDetectionResult mTWrinkleDetectionResult);
}
