package com.renvozo.library.mtmediakit.model.clip;

import com.renvozo.library.mtmediakit.constants.MTMediaClipType;

/**
 * A still picture shown for its file duration.
 */
public class MTPhotoClip extends MTSpeedMediaClip {
    public MTPhotoClip() {
        super(MTMediaClipType.TYPE_PHOTO);
    }
}
