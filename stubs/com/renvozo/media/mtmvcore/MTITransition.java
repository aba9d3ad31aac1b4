// Stand-in for the maker's native video engine (mtmvcore, not served): a transition between two groups.
package com.renvozo.media.mtmvcore;

public class MTITransition {
    private final String configPath;
    private long minTime;
    private long mixTime;
    private float speed = 1f;

    public MTITransition(String configPath, long mixTime) {
        this.configPath = configPath;
        this.mixTime = mixTime;
    }

    public String getConfigPath() {
        return configPath;
    }

    public long getMinTime() {
        return minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public long getMixTime() {
        return mixTime;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
