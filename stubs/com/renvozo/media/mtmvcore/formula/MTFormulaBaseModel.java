// Stand-in for the maker's native video engine (mtmvcore formula, not served): what every part of a formula has: the model (family, name) its track is tagged with, and its material.
package com.renvozo.media.mtmvcore.formula;

public class MTFormulaBaseModel {
    private int modelFamily;
    private String modelName;
    private String configPath;
    private long materialId;

    public int getModelFamily() {
        return modelFamily;
    }

    public String getModelName() {
        return modelName;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public long getMaterialId() {
        return materialId;
    }
}
