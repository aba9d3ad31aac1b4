package com.renvozo.library.mtmediakit.model.timeline;

import com.renvozo.media.mtmvcore.MTITrack;

/**
 * A picture-in-picture effect's model: a clip shown over the main video.
 */
public class MTPipModel extends MTBaseEffectModel<MTITrack.MTTrackKeyframeInfo> {
}
