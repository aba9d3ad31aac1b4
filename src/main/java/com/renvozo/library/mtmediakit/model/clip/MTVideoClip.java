/*
 * A video clip that takes its speed handling from MTSpeedMediaClip and adds its own sound (a
 * MusicValue built with 1f), an audio timescale mode, a stabilization mode and order, and a
 * volume-keyframe switch.
 */
package com.renvozo.library.mtmediakit.model.clip;

import com.renvozo.library.mtmediakit.constants.MTMediaClipType;
import com.renvozo.library.mtmediakit.model.MusicValue;

/**
 * A video file clip with its own sound.
 */
public class MTVideoClip extends MTSpeedMediaClip {
    private MusicValue oriMusic = new MusicValue(1f);
    private int audioTimescaleMode;
    private int videoStabilizationMode;
    private int videoStabilizationZOrder;
    private boolean enableVolumeKeyframe;

    public MTVideoClip() {
        super(MTMediaClipType.TYPE_VIDEO);
    }

    /**
     * Returns the same MusicValue object that setOriMusic stored, so edits to it act on this
     * clip's sound directly.
     */
    public MusicValue getOriMusics() {
        return oriMusic;
    }

    public void setOriMusic(MusicValue oriMusic) {
        this.oriMusic = oriMusic;
    }

    public int getAudioTimescaleMode() {
        return audioTimescaleMode;
    }

    public int getVideoStabilizationMode() {
        return videoStabilizationMode;
    }

    public int getVideoStabilizationZOrder() {
        return videoStabilizationZOrder;
    }

    public boolean getEnableVolumeKeyframe() {
        return enableVolumeKeyframe;
    }
}
