package com.renvozo.library.media.camera.detector.bodyinone.camera;

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState;
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback;
import com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule.MTBodyInOneOption;
import com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule.MTBodyInOneResult;

/**
 * body_in_one 检测的相机回调接口
 */
public interface BodyInOneDetectorCallback extends CameraDetectorCallback {
    /**
     * 是否已完成初始化
     */
    boolean isReady();

    /**
     * 算法回调
     */
    void onBodyInOneResult(MTBodyInOneResult result);

    /**
     * 检测方法
     */
    void detect(MTBodyInOneOption option, CameraDetectorState state);
}
