package com.renvozo.library.media.camera.detector.core.camera.init;

import java.util.HashMap;
import java.util.Map;

/**
 * One detector's start-up settings inside an AiEngineInitConfig: its string params.
 */
public class DetectorInitConfig {
    private final Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }
}
