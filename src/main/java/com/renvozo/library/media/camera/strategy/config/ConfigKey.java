/*
 * Config base that also carries a scene and mode, fills empty ones with defaults, and compares
 * instances by those two values only.
 */
package com.renvozo.library.media.camera.strategy.config;

import android.text.TextUtils;

public abstract class ConfigKey extends ConfigBase {
    private String scene;
    private String mode;
    private String fullKey;

    public ConfigKey(String prefix) {
        super(prefix);
        applyDefaults();
    }

    public ConfigKey(String prefix, String scene, String mode) {
        super(prefix);
        this.scene = scene;
        this.mode = mode;
        applyDefaults();
    }

    private void applyDefaults() {
        if (TextUtils.isEmpty(scene)) {
            scene = DefaultValues.getTDefault();
        }

        if (TextUtils.isEmpty(mode)) {
            mode = DefaultValues.getSDefault();
        }
        // Mode comes before scene, e.g. scene "a" and mode "b" give "ba". Equal scene and mode
        // always give equal strings, so hashCode agrees with equals.
        fullKey = mode + scene;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConfigKey)) {
            return false;
        }
        ConfigKey key = (ConfigKey) o;
        // Prefix and concrete subclass are ignored, so two different ConfigKey subclasses with the
        // same scene and mode are equal.
        return getScene().equals(key.getScene()) && getMode().equals(key.getMode());
    }

    @Override
    public int hashCode() {
        return fullKey.hashCode();
    }

    protected String getFullKey() {
        return fullKey;
    }

    public String getMode() {
        return mode;
    }

    public String getScene() {
        return scene;
    }
}
