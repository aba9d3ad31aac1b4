package com.renvozo.library.mtmediakit.model.clip;

import com.renvozo.library.mtmediakit.constants.MTMediaClipType;

/**
 * An animated picture; it plays as a video without sound.
 */
public class MTGifClip extends MTSpeedMediaClip {
    public MTGifClip() {
        super(MTMediaClipType.TYPE_VIDEO);
    }
}
