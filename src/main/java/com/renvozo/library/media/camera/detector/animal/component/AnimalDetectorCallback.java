package com.renvozo.library.media.camera.detector.animal.component;

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState;
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback;
import com.renvozo.mtlab.MTAiInterface.MTAnimalModule.MTAnimalOption;
import com.renvozo.mtlab.MTAiInterface.MTAnimalModule.MTAnimalResult;

/**
 * animal 检测的相机回调接口
 */
public interface AnimalDetectorCallback extends CameraDetectorCallback {

    /**
     * 是否已完成初始化
     */
    boolean isReady();

    /**
     * 算法回调
     */
    void onAnimalResult(MTAnimalResult detectResult);


    /**
     * 检测方法
     */
    void detect(MTAnimalOption option, CameraDetectorState state);
}
