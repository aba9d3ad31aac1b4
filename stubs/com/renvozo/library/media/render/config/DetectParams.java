// Stand-in for the camera SDK's detection parameters handed to the AI engine: extra JSON, parameters and model paths by module.
package com.renvozo.library.media.render.config;

import java.util.HashMap;
import java.util.Map;

public class DetectParams {
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, Map<String, String>> models = new HashMap<>();
    private String extJson;

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public void putModel(String module, String type, String path) {
        Map<String, String> entries = models.get(module);
        if (entries == null) {
            entries = new HashMap<>();
            models.put(module, entries);
        }
        entries.put(type, path);
    }
}
