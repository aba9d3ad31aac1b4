/*
 * Produces body-in-one detection objects: a new detector per createDetector call and a new camera
 * component per createDetectorComponent call, neither cached nor linked.
 */
package com.renvozo.library.media.camera.detector.bodyinone;

import com.renvozo.library.media.camera.detector.core.AiEngineDetector;
import com.renvozo.library.media.camera.detector.core.camera.component.CameraDetectorComponent;
import com.renvozo.library.media.camera.detector.core.camera.component.DetectorComponentFactory;

/**
 * 构造 BodyInOneDetector 与 BodyInOneDetectorComponent 实例的工厂类
 */
public final class MTBodyInOneDetectorFactory implements DetectorComponentFactory {
    @Override
    public AiEngineDetector createDetector() {
        return new BodyInOneDetector();
    }

    @Override
    public CameraDetectorComponent createDetectorComponent() {
        // Named in full because the camera sub-package holding the component is not imported.
        return new com.renvozo.library.media.camera.detector.bodyinone.camera.BodyInOneDetectorComponent();
    }
}
