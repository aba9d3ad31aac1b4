package com.renvozo.library.mtmediakit.ar.model;

/**
 * The Background effect's model.
 */
public class MTARBackgroundModel extends MTARBaseEffectModel<com.renvozo.media.mtmvcore.MTITrack.MTTrackKeyframeInfo> {
}
