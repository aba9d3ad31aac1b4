package com.renvozo.library.media.camera.detector.core.camera;

import com.renvozo.library.media.camera.detector.core.AiEngineDetector;
import com.renvozo.library.media.debug.dump.DumpInfoCallback;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The camera's AI engine component as its delegate reaches it: the dump callbacks registered and
 * the features submitted per detector type (a later submission for a type replaces the earlier).
 */
public class MTAiEngineCameraComponent {
    private final List<DumpInfoCallback> dumpInfoCallbacks = new ArrayList<>();
    private final Map<String, List<Long>> features = new HashMap<>();
    private final Map<String, AiEngineDetector> detectors = new HashMap<>();

    /**
     * Whether the AI engine can run on this device.
     */
    public static boolean canInitEngine() {
        return MeituAiEngine.isSupport();
    }

    public void addDumpInfoCallback(DumpInfoCallback callback) {
        if (callback != null && !dumpInfoCallbacks.contains(callback)) {
            dumpInfoCallbacks.add(callback);
        }
    }

    public void dispatchFeature(String detectorType, List<Long> feature) {
        features.put(detectorType, new ArrayList<>(feature));
    }

    public List<Long> getFeatures(String detectorType) {
        return features.get(detectorType);
    }

    public void addDetector(String tag, AiEngineDetector detector) {
        detectors.put(tag, detector);
    }

    public AiEngineDetector findDetector(String tag) {
        return detectors.get(tag);
    }
}
