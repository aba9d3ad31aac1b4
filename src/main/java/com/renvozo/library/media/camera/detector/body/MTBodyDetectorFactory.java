/*
 * Creates body detection objects on demand: each call yields a fresh detector or camera component,
 * with no caching and no link between the two.
 */
package com.renvozo.library.media.camera.detector.body;

import com.renvozo.library.media.camera.detector.core.AiEngineDetector;
import com.renvozo.library.media.camera.detector.core.camera.component.CameraDetectorComponent;
import com.renvozo.library.media.camera.detector.core.camera.component.DetectorComponentFactory;

/**
 * 构造 BodyDetector 与 BodyDetectorComponent 实例的工厂类
 */
public final class MTBodyDetectorFactory implements DetectorComponentFactory {
    @Override
    public AiEngineDetector createDetector() {
        return new BodyDetector();
    }

    @Override
    public CameraDetectorComponent createDetectorComponent() {
        // Referenced by full name because the camera sub-package is not imported.
        return new com.renvozo.library.media.camera.detector.body.camera.BodyDetectorComponent();
    }
}
