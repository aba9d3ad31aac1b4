package com.renvozo.library.media.camera.detector.core.camera.callback;

import com.renvozo.library.media.camera.detector.core.camera.MTAiEngineCameraComponent;
import com.renvozo.library.media.camera.node.NodeObserver;

/**
 * 初始化相机组件
 */
public interface CameraDetectorSetupCallback extends NodeObserver {
    /**
     * 设置检测所用的回调
     *
     * @param controller MTAiEngineCameraComponent 实例
     */
    void setCallback(MTAiEngineCameraComponent controller);
}
