package com.renvozo.library.mtmediakit.ar.model;

/**
 * The MagicPhoto effect's model.
 */
public class MTARMagicPhotoModel extends MTARBaseEffectModel<com.renvozo.media.mtmvcore.MTITrack.MTTrackKeyframeInfo> {
}
