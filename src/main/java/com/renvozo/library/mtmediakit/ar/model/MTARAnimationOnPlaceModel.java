package com.renvozo.library.mtmediakit.ar.model;

import java.io.Serializable;

/**
 * An animation on one place of a bubble (in, out, mid, loop): its config, duration and speed.
 */
public class MTARAnimationOnPlaceModel implements Serializable {
    private String mConfigPath;
    private long mDuration;
    private float mSpeed = 1f;

    public String getConfigPath() {
        return mConfigPath;
    }

    public void setConfigPath(String configPath) {
        mConfigPath = configPath;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void clearAnimation() {
        mConfigPath = null;
        mDuration = 0;
        mSpeed = 1f;
    }
}
