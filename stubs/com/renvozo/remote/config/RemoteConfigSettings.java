// Stand-in for the remote config SDK's fetch settings: interval, timeout and developer mode, kept as given.
package com.renvozo.remote.config;

public class RemoteConfigSettings {
    private final long minimumFetchInterval;
    private final long fetchTimeout;
    private final boolean developerModeEnabled;

    private RemoteConfigSettings(Builder builder) {
        minimumFetchInterval = builder.minimumFetchInterval;
        fetchTimeout = builder.fetchTimeout;
        developerModeEnabled = builder.developerModeEnabled;
    }

    @Override
    public String toString() {
        return "interval:" + minimumFetchInterval + " timeout:" + fetchTimeout + " dev:" + developerModeEnabled;
    }

    public static class Builder {
        private long minimumFetchInterval = 12 * 60 * 60L;
        private long fetchTimeout = 60L;
        private boolean developerModeEnabled;

        public Builder setMinimumFetchInterval(long seconds) {
            minimumFetchInterval = seconds;
            return this;
        }

        public Builder setFetchTimeout(long seconds) {
            fetchTimeout = seconds;
            return this;
        }

        public Builder setDeveloperModeEnabled(boolean enabled) {
            developerModeEnabled = enabled;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(this);
        }
    }
}
