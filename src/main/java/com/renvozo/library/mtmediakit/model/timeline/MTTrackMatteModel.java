package com.renvozo.library.mtmediakit.model.timeline;

import com.renvozo.media.mtmvcore.MTITrack;

/**
 * A track matte (mask) effect's model.
 */
public class MTTrackMatteModel extends MTBaseEffectModel<MTITrack.MTTrackKeyframeInfo> {
}
