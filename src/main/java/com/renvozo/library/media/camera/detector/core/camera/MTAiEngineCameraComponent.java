package com.renvozo.library.media.camera.detector.core.camera;

import com.renvozo.library.media.camera.detector.core.AiEngineDetector;
import com.renvozo.library.media.camera.detector.core.MTAiEngineManager;
import com.renvozo.library.media.camera.node.CameraCallback;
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
    private final List<CameraCallback> detectNodes = new ArrayList<>();
    private MTAiEngineManager engineManager;
    private MTAiEngineManager engineOption;
    private int detectMode;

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

    /**
     * A pipeline node that receives this component's live detection data.
     */
    public void addDetectNode(CameraCallback node) {
        if (!detectNodes.contains(node)) {
            detectNodes.add(node);
        }
    }

    public MTAiEngineManager getEngineManager() {
        return engineManager;
    }

    public static class Builder {
        private MTAiEngineManager engineManager;
        private MTAiEngineManager engineOption;
        private int detectMode;

        public Builder setEngineManager(MTAiEngineManager engineManager) {
            this.engineManager = engineManager;
            return this;
        }

        public Builder setEngineOption(MTAiEngineManager engineOption) {
            this.engineOption = engineOption;
            return this;
        }

        public Builder setDetectMode(int detectMode) {
            this.detectMode = detectMode;
            return this;
        }

        public MTAiEngineCameraComponent build() {
            MTAiEngineCameraComponent component = new MTAiEngineCameraComponent();
            component.engineManager = engineManager;
            component.engineOption = engineOption;
            component.detectMode = detectMode;
            return component;
        }
    }
}
