/*
 * Configuration reported under the type name MTAIEngineInitConfig: a config name, string params,
 * per-tag detector configs, per-tag listener sets, an enabled flag that defaults to true and an
 * optional initial enable option. Only the name and the enabled flag have setters; params and
 * tagSets are final maps handed out directly, so they are filled through their getters.
 */
package com.renvozo.library.media.camera.detector.core.camera.init;

import com.renvozo.library.media.camera.config.BaseConfig;
import com.renvozo.library.media.core.config.ConfigListener;
import com.renvozo.library.media.core.config.Configurable;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AiEngineInitConfig extends BaseConfig implements Configurable {
    private String name;
    /**
     * Both maps start at capacity 16 and are never replaced, so a reference taken from a getter
     * stays valid.
     */
    private final Map<String, String> params = new HashMap<>(16);
    private Map<String, DetectorInitConfig> detectors;
    private final Map<String, Set<ConfigListener>> tagSets = new HashMap<>(16);
    private boolean enabled = true;
    /**
     * The engine option a camera hub's detection starts from; the hub keeps its own when none is set.
     */
    private MTAiEngineEnableOption initOption;

    @Override
    public void setConfigName(String name) {
        this.name = name;
    }

    @Override
    public String getConfigType() {
        return "MTAIEngineInitConfig";
    }

    /**
     * Returns null until detectors is assigned, since the field has no initializer.
     */
    public Map<String, DetectorInitConfig> getDetectors() {
        return detectors;
    }

    public MTAiEngineEnableOption getInitOption() {
        return initOption;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, Set<ConfigListener>> getTagSets() {
        return tagSets;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
