package com.renvozo.library.mtmediakit.model;

import com.renvozo.media.mtmvcore.MTITrack;

/**
 * A keyframe change handed between an effect and the clip it is bound to: action 1 adds one at
 * addTime, action 2 moves the one at oriTime to updateTime (clip times), with its values.
 */
public class MTKeyFrameModel {
    public int action;
    public Long addTime;
    public Long oriTime;
    public Long updateTime;
    public MTITrack.MTBaseKeyframeInfo keyFrameInfo;
    public boolean syncRequired;

    public int getType() {
        return action;
    }

    /**
     * The time the change lands at.
     */
    public Long getTime() {
        return action == 2 ? updateTime : addTime;
    }
}
