// Stand-in for the camera SDK's statistics node: its parameters and mode, and whether the camera is active, kept in memory.
package com.renvozo.library.media.camera.statistics;

import com.renvozo.library.media.camera.statistics.event.ApmEventReporter;

import java.util.HashMap;
import java.util.Map;

public class StatisticsComponent {
    private final Map<String, String> params = new HashMap<>();
    private final Builder settings;
    private int mode;
    private boolean active;

    private StatisticsComponent(Builder settings) {
        this.settings = settings;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void onActive() {
        active = settings.enabled;
    }

    public void onInactive() {
        active = false;
    }

    public static class Builder {
        private boolean enabled;
        private ApmEventReporter reporter;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setReporter(ApmEventReporter reporter) {
            this.reporter = reporter;
            return this;
        }

        public StatisticsComponent build() {
            return new StatisticsComponent(this);
        }
    }
}
