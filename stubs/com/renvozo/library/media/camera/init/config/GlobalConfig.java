// Stand-in for the camera SDK's global config: the application it was initialised with and the global switches, kept in memory (all off until set).
package com.renvozo.library.media.camera.init.config;

import android.content.Context;

import com.renvozo.library.media.camera.global.CameraSdk;

public class GlobalConfig {
    public static final Companion Companion = new Companion();
    private static final GlobalConfig instance = new GlobalConfig();
    private final Settings settings = new Settings();

    public Context getContext() {
        return CameraSdk.instance.getApplication();
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Companion {
        public GlobalConfig getInstance() {
            return instance;
        }
    }

    public static class Settings {
        private boolean exposureLocked;
        private boolean inputOptimizeEnabled;
        private boolean inputOptimizeSupported;

        public boolean isExposureLocked() {
            return exposureLocked;
        }

        public boolean isInputOptimizeEnabled() {
            return inputOptimizeEnabled;
        }

        public boolean isInputOptimizeSupported() {
            return inputOptimizeSupported;
        }
    }
}
