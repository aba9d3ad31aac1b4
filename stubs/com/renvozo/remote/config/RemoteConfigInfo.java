// Stand-in for the remote config SDK's state record: last fetch status and time, and the settings in use.
package com.renvozo.remote.config;

public class RemoteConfigInfo {
    public static final int LAST_FETCH_STATUS_SUCCESS = -1;
    public static final int LAST_FETCH_STATUS_NO_FETCH_YET = 0;

    private final int lastFetchStatus;
    private final long fetchTimeMillis;
    private final RemoteConfigSettings configSettings;

    public RemoteConfigInfo(int lastFetchStatus, long fetchTimeMillis, RemoteConfigSettings configSettings) {
        this.lastFetchStatus = lastFetchStatus;
        this.fetchTimeMillis = fetchTimeMillis;
        this.configSettings = configSettings;
    }

    public int getLastFetchStatus() {
        return lastFetchStatus;
    }

    public long getFetchTimeMillis() {
        return fetchTimeMillis;
    }

    public RemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
