package com.renvozo.library.mtmediakit.ar.animation;

import com.renvozo.library.mtmediakit.event.MediaKitPlayer;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

/**
 * Keeps the timeline and player that the AR animations run on.
 */
public class AnimationManager {
    private MTMVTimeLine timeLine;
    private MediaKitPlayer player;

    public void setTimeLine(MTMVTimeLine timeLine) {
        this.timeLine = timeLine;
    }

    public void setPlayer(MediaKitPlayer player) {
        this.player = player;
    }

    /**
     * Drops the timeline, and the player too when it is being destroyed.
     */
    public void release(boolean destroy) {
        timeLine = null;
        if (destroy) {
            player = null;
        }
    }
}
