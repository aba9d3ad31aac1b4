package com.renvozo.library.media.camera.detector.core.camera.init;

import com.renvozo.library.media.render.config.ModelEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The detection parameters set at SDK init that a camera hub falls back to when its own detect
 * config has none: extra JSON, parameters and models by module.
 */
public class DetectorInitParams {
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, Set<ModelEntry>> models = new HashMap<>();
    private String extJson;

    public String getExtJson() {
        return extJson;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, Set<ModelEntry>> getModels() {
        return models;
    }
}
