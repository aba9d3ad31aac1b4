// Stand-in for the camera SDK's (obfuscated) material package: configuration paths by effect type (f: effects, d: filters) and whether a type needs face (i) or body (h) tracking.
package com.renvozo.library.media.camera.render.ee.m;

import java.util.HashMap;
import java.util.Map;

public class e {
    private final Map<Integer, String> effectPaths = new HashMap<>();
    private final Map<Integer, String> filterPaths = new HashMap<>();
    private final Map<Integer, Boolean> faceNeeded = new HashMap<>();
    private final Map<Integer, Boolean> bodyNeeded = new HashMap<>();

    public Map<Integer, String> f() {
        return effectPaths;
    }

    public Map<Integer, String> d() {
        return filterPaths;
    }

    public Boolean i(Integer type) {
        return faceNeeded.get(type);
    }

    public Boolean h(Integer type) {
        return bodyNeeded.get(type);
    }
}
