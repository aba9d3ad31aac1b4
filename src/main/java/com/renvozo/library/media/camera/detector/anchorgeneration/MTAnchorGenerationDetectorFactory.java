/*
 * Builds the anchor generation detector and its camera component; each call returns a new,
 * unconnected object, so repeated calls never share instances.
 */
package com.renvozo.library.media.camera.detector.anchorgeneration;

import com.renvozo.library.media.camera.detector.core.AiEngineDetector;
import com.renvozo.library.media.camera.detector.core.camera.component.CameraDetectorComponent;
import com.renvozo.library.media.camera.detector.core.camera.component.DetectorComponentFactory;

/**
 * 构造 AnchorGenerationDetector 与 AnchorGenerationDetectorComponent 实例的工厂类
 */
public final class MTAnchorGenerationDetectorFactory implements DetectorComponentFactory {
    @Override
    public AiEngineDetector createDetector() {
        return new AnchorGenerationDetector();
    }

    @Override
    public CameraDetectorComponent createDetectorComponent() {
        // Fully qualified because the component class sits in a sub-package that is not imported
        // here.
        return new com.renvozo.library.media.camera.detector.anchorgeneration.component.AnchorGenerationDetectorComponent();
    }
}
