/*
 * Callback contract for editor lifecycle events (prepare, clear, reset and release) plus timeline,
 * track, player and effect updates.
 */
package com.renvozo.library.mtmediakit.core;

import com.renvozo.library.mtmediakit.baseeffect.BaseEffect;
import com.renvozo.library.mtmediakit.event.MediaKitPlayer;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

public interface EditCallback {
    void onPrepare();

    void onTimeLineChanged(MTMVTimeLine timeLine);

    void onClear();

    void onRelease();

    boolean onEffectUpdate(String specialId, int enable, Long originDuration, Long startPos, MTITrack.MTTrackKeyframeInfo keyframes, BaseEffect<?, ?> effect, int effectType);

    void onReset();

    /**
     * Reports a track moving from one logic index to another within the group at groupIndex.
     */
    void onTrackChanged(MTITrack mtiTrack, int oldLogicIndex, int newLogicIndex, int groupIndex);

    void onPlayerChanged(MediaKitPlayer mediaKitPlayer);
}
