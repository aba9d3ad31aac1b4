package com.renvozo.library.mtmediakit.ar.model;

/**
 * The BeautyBody effect's model.
 */
public class MTARBeautyBodyModel extends MTARBaseEffectModel<com.renvozo.media.mtmvcore.MTITrack.MTTrackKeyframeInfo> {
}
