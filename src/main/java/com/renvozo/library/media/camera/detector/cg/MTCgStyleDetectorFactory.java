/*
 * Hands out fresh cg style detector and camera component instances on every call, keeping no state
 * of its own.
 */
package com.renvozo.library.media.camera.detector.cg;

import com.renvozo.library.media.camera.detector.core.AiEngineDetector;
import com.renvozo.library.media.camera.detector.core.camera.component.CameraDetectorComponent;
import com.renvozo.library.media.camera.detector.core.camera.component.DetectorComponentFactory;

/**
 * 构造 CgStyleDetector 与 CgStyleDetectorComponent 实例的工厂类
 */
public final class MTCgStyleDetectorFactory implements DetectorComponentFactory {
    @Override
    public AiEngineDetector createDetector() {
        return new CgStyleDetector();
    }

    @Override
    public CameraDetectorComponent createDetectorComponent() {
        // The full package name is used since the camera package is not imported here.
        return new com.renvozo.library.media.camera.detector.cg.camera.CgStyleDetectorComponent();
    }
}
