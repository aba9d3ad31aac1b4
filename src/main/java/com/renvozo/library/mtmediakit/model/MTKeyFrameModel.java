package com.renvozo.library.mtmediakit.model;

/**
 * A keyframe change for an effect: type 1 adds one at the time (timeline time), other types as their callers read them.
 */
public class MTKeyFrameModel {
    private final int type;
    private final Long time;

    public MTKeyFrameModel(int type, Long time) {
        this.type = type;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public Long getTime() {
        return time;
    }
}
