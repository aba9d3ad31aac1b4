// Stand-in for the camera SDK's global environment: the application, the statistics switch (off) and the global preview settings.
package com.renvozo.library.media.camera.setting.global.env;

import android.content.Context;

import com.renvozo.library.media.camera.global.CameraSdk;

public class CameraEnvironment {
    private static final CameraEnvironment instance = new CameraEnvironment();
    private final Config config = new Config();

    public static CameraEnvironment getInstance() {
        return instance;
    }

    public boolean isStatisticsEnabled() {
        return false;
    }

    public Config getConfig() {
        return config;
    }

    public Context getContext() {
        return CameraSdk.instance.getApplication();
    }

    public static class Config {
        private Object previewSettings;

        public Object getPreviewSettings() {
            return previewSettings;
        }
    }
}
