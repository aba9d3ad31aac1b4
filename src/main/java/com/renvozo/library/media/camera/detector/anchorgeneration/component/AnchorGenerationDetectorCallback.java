package com.renvozo.library.media.camera.detector.anchorgeneration.component;

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState;
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback;
import com.renvozo.mtlab.MTAiInterface.MTAnchorGenerationModule.MTAnchorGenerationOption;
import com.renvozo.mtlab.MTAiInterface.MTAnchorGenerationModule.MTAnchorGenerationResult;

/**
 * anchor_generation 检测的相机回调接口
 */
public interface AnchorGenerationDetectorCallback extends CameraDetectorCallback {

    /**
     * 是否已完成初始化
     */
    boolean isReady();

    /**
     * 算法回调
     */
    void onAnchorGenerationResult(MTAnchorGenerationResult detectResult);


    /**
     * 检测方法
     */
    void detect(MTAnchorGenerationOption option, CameraDetectorState state);
}
