package com.renvozo.library.mtmediakit.ar.model;

/**
 * The FluidFilter effect's model.
 */
public class MTARFluidFilterModel extends MTARBaseEffectModel<com.renvozo.media.mtmvcore.MTITrack.MTTrackKeyframeInfo> {
}
