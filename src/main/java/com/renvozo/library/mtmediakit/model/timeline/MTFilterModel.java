package com.renvozo.library.mtmediakit.model.timeline;

import com.renvozo.media.mtmvcore.MTITrack;

/**
 * A filter effect's model.
 */
public class MTFilterModel extends MTBaseEffectModel<MTITrack.MTTrackKeyframeInfo> {
}
