package com.renvozo.library.media.camera.detector.core;

import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Owns the AI engine the camera detectors share and the tags of the detectors registered with it.
 */
public class MTAiEngineManager {
    private final MeituAiEngine engine;
    private final Set<String> detectorTags = new LinkedHashSet<>();

    public MTAiEngineManager(MeituAiEngine engine) {
        this.engine = engine;
    }

    public MeituAiEngine getEngine() {
        return engine;
    }

    public void registerDetector(String tag) {
        detectorTags.add(tag);
    }

    public boolean isRegistered(String tag) {
        return detectorTags.contains(tag);
    }

    public Set<String> getDetectorTags() {
        return detectorTags;
    }
}
