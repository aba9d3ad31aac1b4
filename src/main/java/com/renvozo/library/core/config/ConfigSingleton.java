/*
 * Eager singleton with a private constructor and no state.
 */
package com.renvozo.library.core.config;

public final class ConfigSingleton {
    public static final ConfigSingleton instance = new ConfigSingleton();

    private ConfigSingleton() {
    }
}
