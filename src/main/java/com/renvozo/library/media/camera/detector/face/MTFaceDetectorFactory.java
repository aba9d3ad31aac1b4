/*
 * Hands the detector framework a face detector and its matching camera component, each made by a
 * plain constructor call.
 */
package com.renvozo.library.media.camera.detector.face;

import com.renvozo.library.media.camera.detector.core.AiEngineDetector;
import com.renvozo.library.media.camera.detector.core.camera.component.CameraDetectorComponent;
import com.renvozo.library.media.camera.detector.core.camera.component.DetectorComponentFactory;
import com.renvozo.library.media.camera.detector.face.camera.FaceDetectorComponent;

/**
 * 构造 FaceDetector 与 FaceDetectorComponent 实例的工厂类
 */
public final class MTFaceDetectorFactory implements DetectorComponentFactory {
    @Override
    public AiEngineDetector createDetector() {
        // Every call makes a new detector, and nothing is cached between calls.
        return new FaceDetector();
    }

    @Override
    public CameraDetectorComponent createDetectorComponent() {
        return new FaceDetectorComponent();
    }
}
