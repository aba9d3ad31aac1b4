// Stand-in for the camera SDK's config base: the model directory, kept in memory.
package com.renvozo.library.media.camera.config;

public class BaseConfig {
    private String modelDir;

    public void setModelDir(String modelDir) {
        this.modelDir = modelDir;
    }

    public String getModelDir() {
        return modelDir;
    }
}
