package com.renvozo.library.mtmediakit.ar.model;

import java.io.Serializable;

/**
 * A transition's speed, mix time and min time, as an AR transition applies them to its group.
 */
public class MTARTransitionModel implements Serializable {
    private float mSpeed = 1f;
    private long mMixTime;
    private long mMinTime;

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public long getMixTime() {
        return mMixTime;
    }

    public void setMixTime(long mixTime) {
        mMixTime = mixTime;
    }

    public long getMinTime() {
        return mMinTime;
    }

    public void setMinTime(long minTime) {
        mMinTime = minTime;
    }
}
