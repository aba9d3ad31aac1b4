/*
 * Camera-side contract for cg style detection: a readiness check, a sink for the engine's cg style
 * result, and a detect entry that takes the option plus the per-camera CameraDetectorState shared
 * with the component.
 */
package com.renvozo.library.media.camera.detector.cg.camera;

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState;
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback;
import com.renvozo.mtlab.MTAiInterface.MTCgStyleModule.MTCgStyleOption;
import com.renvozo.mtlab.MTAiInterface.MTCgStyleModule.MTCgStyleResult;

/**
 * cg style 检测的相机回调接口
 */
public interface CgStyleDetectorCallback extends CameraDetectorCallback {
    boolean isReady();

    void onCgStyleResult(MTCgStyleResult detectResult);

    void detect(MTCgStyleOption option, CameraDetectorState state);
}
