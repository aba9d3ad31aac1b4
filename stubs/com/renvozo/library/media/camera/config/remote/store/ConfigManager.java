// Stand-in for the camera SDK's remote config store: the recording settings it holds, kept in memory (video parameters are not fixed until set).
package com.renvozo.library.media.camera.config.remote.store;

public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private final RecordConfig recordConfig = new RecordConfig();

    public static ConfigManager getInstance() {
        return instance;
    }

    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    public static class RecordConfig {
        private boolean videoParamsFixed;

        public boolean isVideoParamsFixed() {
            return videoParamsFixed;
        }

        public void setVideoParamsFixed(boolean fixed) {
            videoParamsFixed = fixed;
        }
    }
}
