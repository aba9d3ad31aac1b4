/*
 * Supplies a new animal detector and a new animal camera component on each call; the two objects
 * are created independently and not wired together here.
 */
package com.renvozo.library.media.camera.detector.animal;

import com.renvozo.library.media.camera.detector.core.AiEngineDetector;
import com.renvozo.library.media.camera.detector.core.camera.component.CameraDetectorComponent;
import com.renvozo.library.media.camera.detector.core.camera.component.DetectorComponentFactory;

/**
 * 构造 AnimalDetector 与 AnimalDetectorComponent 实例的工厂类
 */
public final class MTAnimalDetectorFactory implements DetectorComponentFactory {
    @Override
    public AiEngineDetector createDetector() {
        return new AnimalDetector();
    }

    @Override
    public CameraDetectorComponent createDetectorComponent() {
        // Fully qualified since the component package is not imported.
        return new com.renvozo.library.media.camera.detector.animal.component.AnimalDetectorComponent();
    }
}
