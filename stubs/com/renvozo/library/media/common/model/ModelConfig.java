// Stand-in for the camera SDK's cloud model settings: the model node, models by name, and model download lists, kept in memory.
package com.renvozo.library.media.common.model;

import java.util.HashMap;
import java.util.Map;

public class ModelConfig {
    private final Map<String, String> models = new HashMap<>();
    private final Map<String, Map<String, String>> modelLists = new HashMap<>();
    private String node;

    public void setNode(String node) {
        this.node = node;
    }

    public void addModel(String name, String path) {
        models.put(name, path);
    }

    public void addModelToList(String name, String abTestName, String url) {
        Map<String, String> list = modelLists.get(name);
        if (list == null) {
            list = new HashMap<>();
            modelLists.put(name, list);
        }
        list.put(abTestName, url);
    }
}
