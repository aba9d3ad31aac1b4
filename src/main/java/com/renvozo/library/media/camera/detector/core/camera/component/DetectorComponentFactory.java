package com.renvozo.library.media.camera.detector.core.camera.component;

import com.renvozo.library.media.camera.detector.core.AiEngineDetector;

/**
 * 创建 AiEngineDetector 与 CameraDetectorComponent 的工厂类。
 */
public interface DetectorComponentFactory {
    /**
     * 创建 AiEngineDetector
     *
     * @return AiEngineDetector 实例
     */
    AiEngineDetector createDetector();

    /**
     * 创建 CameraDetectorComponent
     *
     * @return CameraDetectorComponent 实例
     */
    CameraDetectorComponent createDetectorComponent();
}
