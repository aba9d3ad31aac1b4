package com.renvozo.library.media.camera.detector.body.camera;

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState;
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback;
import com.renvozo.mtlab.MTAiInterface.MTBodyModule.MTBodyOption;
import com.renvozo.mtlab.MTAiInterface.MTBodyModule.MTBodyResult;

/**
 * body 检测的相机回调接口
 */
public interface BodyDetectorCallback extends CameraDetectorCallback {
    /**
     * 是否已完成初始化
     */
    boolean isReady();

    /**
     * 算法回调
     */
    void onBodyResult(MTBodyResult result);

    /**
     * 检测方法
     */
    void detect(MTBodyOption option, CameraDetectorState state);
}
