/*
 * Plugs wrinkle detection into the camera detector framework by pairing a WrinkleDetector engine
 * detector with a WrinkleDetectorComponent; each call builds a new instance instead of reusing
 * one.
 */
package com.renvozo.library.media.camera.detector.wrinkle;

import com.renvozo.library.media.camera.detector.core.AiEngineDetector;
import com.renvozo.library.media.camera.detector.core.camera.component.CameraDetectorComponent;
import com.renvozo.library.media.camera.detector.core.camera.component.DetectorComponentFactory;
import com.renvozo.library.media.camera.detector.wrinkle.component.WrinkleDetectorComponent;

public final class MTWrinkleDetectorFactory implements DetectorComponentFactory {
    @Override
    public AiEngineDetector createDetector() {
        return new WrinkleDetector();
    }

    @Override
    public CameraDetectorComponent createDetectorComponent() {
        return new WrinkleDetectorComponent();
    }
}
