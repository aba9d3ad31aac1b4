package com.renvozo.library.core.config;

/**
 * Created once when the class loads; the private constructor blocks other instances.
 */
public final class SettingsHolder {
    public static final SettingsHolder instance = new SettingsHolder();

    private SettingsHolder() {
    }
}
