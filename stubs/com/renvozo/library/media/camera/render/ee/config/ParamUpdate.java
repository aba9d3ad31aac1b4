// Stand-in for the effects kernel's parameter pack: the material plist per effect type and custom params, kept in memory until recycled.
package com.renvozo.library.media.camera.render.ee.config;

import java.util.HashMap;
import java.util.Map;

public class ParamUpdate {
    private final Map<Integer, String> plistPaths = new HashMap<>();
    private final Map<String, String> params = new HashMap<>();

    public void setPlistPath(int effectType, String path) {
        plistPaths.put(effectType, path);
    }

    public Map<Integer, String> getPlistPaths() {
        return plistPaths;
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void recycle() {
        plistPaths.clear();
        params.clear();
    }
}
