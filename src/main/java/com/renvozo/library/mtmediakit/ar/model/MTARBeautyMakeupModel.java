package com.renvozo.library.mtmediakit.ar.model;

/**
 * The BeautyMakeup effect's model.
 */
public class MTARBeautyMakeupModel extends MTARBaseEffectModel<com.renvozo.media.mtmvcore.MTITrack.MTTrackKeyframeInfo> {
}
