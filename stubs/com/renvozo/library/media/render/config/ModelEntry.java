// Stand-in for the camera SDK's detection model entry: a model type and its file path.
package com.renvozo.library.media.render.config;

public class ModelEntry {
    private final String type;
    private final String path;

    public ModelEntry(String type, String path) {
        this.type = type;
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
