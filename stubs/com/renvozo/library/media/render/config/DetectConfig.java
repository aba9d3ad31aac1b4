// Stand-in for the camera SDK's live detection settings of a hub: on (the default) or off, extra JSON, parameters, models and mode, kept in memory.
package com.renvozo.library.media.render.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DetectConfig {
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, Set<ModelEntry>> models = new HashMap<>();
    private boolean enabled = true;
    private String extJson;
    private int detectMode;

    public boolean isEnabled() {
        return enabled;
    }

    public String getExtJson() {
        return extJson;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, Set<ModelEntry>> getModels() {
        return models;
    }

    public int getDetectMode() {
        return detectMode;
    }
}
