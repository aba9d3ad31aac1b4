// Stand-in for the maker's native AR engine (mvar, not served): the track that runs a bubble's animation config.
package com.renvozo.mvar;

import java.util.HashMap;
import java.util.Map;

public class MTARAttribsTrack extends ARTrackParams {
    private int blendAttrib;
    private final Map<Integer, String> actions = new HashMap<>();
    private final Map<Integer, long[]> actionTimes = new HashMap<>();
    private final Map<Integer, Float> actionSpeeds = new HashMap<>();

    protected MTARAttribsTrack(String configPath, long startPos, long duration) {
        super(configPath, startPos, duration);
    }

    public static MTARAttribsTrack create(String configPath, long startPos, long duration) {
        return new MTARAttribsTrack(configPath, startPos, duration);
    }

    public void setBlendAttrib(int blend) {
        blendAttrib = blend;
    }

    public void runAction(int action, String configPath) {
        actions.put(action, configPath);
    }

    public boolean removeAction(int action) {
        actionTimes.remove(action);
        actionSpeeds.remove(action);
        return actions.remove(action) != null;
    }

    public void updateAction(int action, long start, long duration, float speed) {
        actionTimes.put(action, new long[]{start, duration});
        actionSpeeds.put(action, speed);
    }

    public long getActionDuration(int action) {
        long[] times = actionTimes.get(action);
        return times == null ? 0L : times[1];
    }

    public float getActionSpeed(int action) {
        Float speed = actionSpeeds.get(action);
        return speed == null ? 1f : speed;
    }
}
