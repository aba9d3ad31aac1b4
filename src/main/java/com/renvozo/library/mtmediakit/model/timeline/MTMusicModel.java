package com.renvozo.library.mtmediakit.model.timeline;

import com.renvozo.media.mtmvcore.MTITrack;

/**
 * A music effect's model: its sound file and volume.
 */
public class MTMusicModel extends MTBaseEffectModel<MTITrack.MTTrackKeyframeInfo> {
    private float volumn = 1f;

    public float getVolumn() {
        return volumn;
    }

    public void setVolumn(float volumn) {
        this.volumn = volumn;
    }
}
